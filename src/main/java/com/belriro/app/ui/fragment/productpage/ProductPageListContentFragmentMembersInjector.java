/*
 * Fills the dependencies of a ProductPageListContentFragment. injectMembers first runs the
 * injector for ProductPageBaseFragment on the same instance, so inherited fields are set, then
 * takes a PlaylistsManager from the provider and stores it in the presenter field. A null instance
 * throws NullPointerException, while the constructor's null checks are asserts that act only when
 * assertions are enabled.
 */
package com.belriro.app.ui.fragment.productpage;

import com.belriro.app.network.managers.PlaylistsManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ProductPageListContentFragmentMembersInjector implements MembersInjector<ProductPageListContentFragment> {
    private final MembersInjector<ProductPageBaseFragment> fragmentInjector;
    private final Provider<PlaylistsManager> presenterProvider;

    public ProductPageListContentFragmentMembersInjector(MembersInjector<ProductPageBaseFragment> fragmentInjector, Provider<PlaylistsManager> presenterProvider) {
        assert fragmentInjector != null;
        this.fragmentInjector = fragmentInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(ProductPageListContentFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        fragmentInjector.injectMembers(instance);
        // The provider is asked once per injection, so whether fragments share one manager depends
        // on how the provider is bound.
        instance.presenter = presenterProvider.get();
    }

    public static MembersInjector<ProductPageListContentFragment> create(MembersInjector<ProductPageBaseFragment> fragmentInjector, Provider<PlaylistsManager> presenterProvider) {
        return new ProductPageListContentFragmentMembersInjector(fragmentInjector, presenterProvider);
    }
}
