/*
 * Fills an EmailModifyFragment's injected fields: the BusFragment members first through the parent
 * injector, then accountService from its provider. create builds the injector, and injectMembers
 * accepts any object but casts it, so only an EmailModifyFragment may be passed.
 */
package com.belriro.app.ui.fragment.settings;

import com.belriro.app.network.managers.SettingsManager;
import com.belriro.app.ui.fragment.BusFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class EmailModifyFragmentMembersInjector implements MembersInjector {

    private final MembersInjector<BusFragment> busFragmentInjector;
    private final Provider<SettingsManager> accountServiceProvider;

    @Override
    public void injectMembers(Object instance) {
        // A different type throws ClassCastException here.
        injectFragment((EmailModifyFragment) instance);
    }

    public EmailModifyFragmentMembersInjector(
            MembersInjector<BusFragment> busFragmentInjector,
            Provider<SettingsManager> accountServiceProvider) {

        // These checks run only when Java assertions are enabled; otherwise a null argument fails
        // later, in injectFragment.
        assert busFragmentInjector != null;
        this.busFragmentInjector = busFragmentInjector;

        assert accountServiceProvider != null;
        this.accountServiceProvider = accountServiceProvider;
    }

    public void injectFragment(EmailModifyFragment instance) {
        
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        
        busFragmentInjector.injectMembers(instance);
        // Provider.get() is called on each injection; whether the SettingsManager is shared
        // depends on the provider's binding.
        instance.accountService = accountServiceProvider.get();
    }

    public static MembersInjector<EmailModifyFragment> create(
            MembersInjector<BusFragment> busFragmentInjector,
            Provider<SettingsManager> accountServiceProvider) {
        
        return new EmailModifyFragmentMembersInjector(busFragmentInjector, accountServiceProvider);
    }
}
