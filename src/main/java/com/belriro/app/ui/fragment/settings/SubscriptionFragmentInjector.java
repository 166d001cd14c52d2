/*
 * Dagger members injector for SettingsSubscriptionFragment, in the same order as the other
 * fragment injectors: BusFragment members first, then the fragment's own two fields from their
 * providers.
 */
package com.belriro.app.ui.fragment.settings;

import dagger.MembersInjector;
import com.belriro.app.network.managers.ControlsManager;
import com.belriro.app.network.managers.SubscriptionManager;
import com.belriro.app.ui.fragment.BusFragment;

import javax.inject.Provider;

public final class SubscriptionFragmentInjector implements MembersInjector {
    private final MembersInjector<BusFragment> fragmentInjector;
    private final Provider<SubscriptionManager> planApiProvider;
    private final Provider<ControlsManager> billingApiProvider;

    @Override
    public void injectMembers(Object instance) {
        // The raw Object parameter is cast, so any instance that is not a
        // SettingsSubscriptionFragment throws ClassCastException.
        injectFragment((SettingsSubscriptionFragment) instance);
    }

    public SubscriptionFragmentInjector(MembersInjector<BusFragment> fragmentInjector, Provider<SubscriptionManager> planApiProvider, Provider<ControlsManager> billingApiProvider) {
        // The assertions run only when enabled; otherwise a null provider shows up as a
        // NullPointerException inside injectFragment.
        assert fragmentInjector != null;
        this.fragmentInjector = fragmentInjector;
        assert planApiProvider != null;
        this.planApiProvider = planApiProvider;
        assert billingApiProvider != null;
        this.billingApiProvider = billingApiProvider;
    }

    public void injectFragment(SettingsSubscriptionFragment instance) {
        // A null instance throws here, before any provider is called.
        if(instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            this.fragmentInjector.injectMembers(instance);
            // Note the pairing: subscriptionPresenter receives the SubscriptionManager from
            // planApiProvider, and unsubscribePresenter the ControlsManager from
            // billingApiProvider.
            instance.subscriptionPresenter = this.planApiProvider.get();
            instance.unsubscribePresenter = this.billingApiProvider.get();
        }
    }

    public static MembersInjector<SettingsSubscriptionFragment> create(MembersInjector<BusFragment> fragmentInjector, Provider<SubscriptionManager> planApiProvider, Provider<ControlsManager> billingApiProvider) {
        return new SubscriptionFragmentInjector(fragmentInjector, planApiProvider, billingApiProvider);
    }
}
