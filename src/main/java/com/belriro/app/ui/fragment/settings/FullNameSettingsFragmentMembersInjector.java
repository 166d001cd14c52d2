/*
 * Fills a FullNameSettingsFragment's injected fields: the BusFragment injector runs first, then
 * accountService is taken from its provider. The static create method builds the injector, and
 * injectMembers casts its untyped argument before delegating.
 */
package com.belriro.app.ui.fragment.settings;

import com.belriro.app.network.managers.SettingsManager;
import com.belriro.app.ui.fragment.BusFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FullNameSettingsFragmentMembersInjector implements MembersInjector {

    private final MembersInjector<BusFragment> busFragmentInjector;
    private final Provider<SettingsManager> accountServiceProvider;

    @Override
    public void injectMembers(Object instance) {
        // Throws ClassCastException for any other type.
        injectFragment((FullNameSettingsFragment) instance);
    }

    public FullNameSettingsFragmentMembersInjector(
            MembersInjector<BusFragment> busFragmentInjector,
            Provider<SettingsManager> accountServiceProvider) {

        // Runs only with assertions enabled; otherwise a null argument fails later, inside
        // injectFragment.
        assert busFragmentInjector != null;
        this.busFragmentInjector = busFragmentInjector;

        assert accountServiceProvider != null;
        this.accountServiceProvider = accountServiceProvider;
    }

    public void injectFragment(FullNameSettingsFragment instance) {
        
        if (instance == null) {
            // Rejects null before any member is touched.
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        
        busFragmentInjector.injectMembers(instance);
        // The provider is queried on each call, so whether the instance is shared depends on its
        // binding.
        instance.accountService = accountServiceProvider.get();
    }

    public static MembersInjector<FullNameSettingsFragment> create(
            MembersInjector<BusFragment> busFragmentInjector,
            Provider<SettingsManager> accountServiceProvider) {

        return new FullNameSettingsFragmentMembersInjector(busFragmentInjector, accountServiceProvider);
    }
}
