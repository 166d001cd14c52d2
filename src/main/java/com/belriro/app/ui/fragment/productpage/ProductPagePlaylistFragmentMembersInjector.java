/*
 * Fills the dependencies of a ProductPagePlaylistFragment. injectMembers first runs the injector
 * for ProductPageFragment on the same instance, then takes a PlaylistsManager from the provider
 * and stores it in the playlistService field. A null instance throws NullPointerException. The
 * constructor's null checks are asserts, so they act only when assertions are enabled, and create
 * is a static factory for the same constructor.
 */
package com.belriro.app.ui.fragment.productpage;

import com.belriro.app.network.managers.PlaylistsManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ProductPagePlaylistFragmentMembersInjector implements MembersInjector<ProductPagePlaylistFragment> {
    private final MembersInjector<ProductPageFragment> fragmentInjector;
    private final Provider<PlaylistsManager> presenterProvider;

    public ProductPagePlaylistFragmentMembersInjector(MembersInjector<ProductPageFragment> fragmentInjector, Provider<PlaylistsManager> presenterProvider) {
        assert fragmentInjector != null;
        this.fragmentInjector = fragmentInjector;
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    @Override
    public void injectMembers(ProductPagePlaylistFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The parent injector runs first, so inherited fields are set before the subclass field.
        fragmentInjector.injectMembers(instance);
        instance.playlistService = presenterProvider.get();
    }

    public static MembersInjector<ProductPagePlaylistFragment> create(MembersInjector<ProductPageFragment> fragmentInjector, Provider<PlaylistsManager> presenterProvider) {
        return new ProductPagePlaylistFragmentMembersInjector(fragmentInjector, presenterProvider);
    }
}
