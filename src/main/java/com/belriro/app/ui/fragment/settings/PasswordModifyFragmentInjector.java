/*
 * Dagger members injector for PasswordModifyFragment: it first runs the BusFragment injector on
 * the instance, then sets apiService to the value returned by the SettingsManager provider.
 */
package com.belriro.app.ui.fragment.settings;

import dagger.MembersInjector;
import com.belriro.app.network.managers.SettingsManager;
import com.belriro.app.ui.fragment.BusFragment;

import javax.inject.Provider;

public final class PasswordModifyFragmentInjector implements MembersInjector {
    private final MembersInjector<BusFragment> fragmentInjector;
    private final Provider<SettingsManager> apiServiceProvider;

    /**
     * The raw interface accepts any Object; anything other than a PasswordModifyFragment fails
     * with ClassCastException.
     */
    @Override
    public void injectMembers(Object instance) {
        injectFragment((PasswordModifyFragment) instance);
    }

    public PasswordModifyFragmentInjector(MembersInjector<BusFragment> fragmentInjector, Provider<SettingsManager> apiServiceProvider) {
        // These null checks run only when Java assertions are enabled.
        assert fragmentInjector != null;
        this.fragmentInjector = fragmentInjector;
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
    }

    /**
     * A null instance throws before either injector or provider is touched.
     */
    public void injectFragment(PasswordModifyFragment instance) {
        if(instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            this.fragmentInjector.injectMembers(instance);
            instance.apiService = this.apiServiceProvider.get();
        }
    }

    public static MembersInjector<PasswordModifyFragment> create(MembersInjector<BusFragment> fragmentInjector, Provider<SettingsManager> apiServiceProvider) {
        return new PasswordModifyFragmentInjector(fragmentInjector, apiServiceProvider);
    }
}
