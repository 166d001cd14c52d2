/*
 * Fills an EmailSettingsFragment's injected fields by running the BusFragment injector first and
 * then assigning accountService from its provider. create is the factory, and the untyped
 * injectMembers forwards to injectFragment after a cast.
 */
package com.belriro.app.ui.fragment.settings;

import com.belriro.app.network.managers.SettingsManager;
import com.belriro.app.ui.fragment.BusFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class EmailSettingsFragmentMembersInjector implements MembersInjector {

    private final MembersInjector<BusFragment> busFragmentInjector;
    private final Provider<SettingsManager> accountServiceProvider;

    @Override
    public void injectMembers(Object instance) {
        // Passing any other type fails with ClassCastException.
        injectFragment((EmailSettingsFragment) instance);
    }

    public EmailSettingsFragmentMembersInjector(
            MembersInjector<BusFragment> busFragmentInjector,
            Provider<SettingsManager> accountServiceProvider) {

        // Checked only when assertions are enabled at run time.
        assert busFragmentInjector != null;
        this.busFragmentInjector = busFragmentInjector;

        assert accountServiceProvider != null;
        this.accountServiceProvider = accountServiceProvider;
    }

    public void injectFragment(EmailSettingsFragment instance) {
        
        if (instance == null) {
            // A null instance is rejected before either injection step runs.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        
        busFragmentInjector.injectMembers(instance);
        // Each injection asks the provider again; whether the SettingsManager is shared depends on
        // its binding.
        instance.accountService = accountServiceProvider.get();
    }

    public static MembersInjector<EmailSettingsFragment> create(
            MembersInjector<BusFragment> busFragmentInjector,
            Provider<SettingsManager> accountServiceProvider) {
        
        return new EmailSettingsFragmentMembersInjector(busFragmentInjector, accountServiceProvider);
    }
}
