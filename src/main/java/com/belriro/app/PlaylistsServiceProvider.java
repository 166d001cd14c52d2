/*
 * Supplies the IPlaylistsService held by the ServiceProvider component to Dagger as a Factory.
 * Each get call goes through getPlaylistsService, which asks the component anew and throws
 * NullPointerException if it returns null, so callers never receive null.
 */
package com.belriro.app;

import com.belriro.app.network.service.IPlaylistsService;

import dagger.internal.Factory;

/**
 * A {@link Factory} implementation.
 *
 * @see BelriRoApplication.ServiceProvider#getPlaylistsService
 */
public final class PlaylistsServiceProvider implements Factory<IPlaylistsService> {

    private final BelriRoApplication.ServiceProvider component;

    /**
     * The assert guards only when assertions are enabled; otherwise a null component fails at the
     * first get.
     */
    public PlaylistsServiceProvider(BelriRoApplication.ServiceProvider component) {
        assert component != null;
        this.component = component;
    }

    @Override
    public IPlaylistsService get() {
        return getPlaylistsService();
    }

    public IPlaylistsService getPlaylistsService() {
        IPlaylistsService result = component.getPlaylistsService();
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<IPlaylistsService> createPlaylistsService(BelriRoApplication.ServiceProvider component) {
        return new PlaylistsServiceProvider(component);
    }
}
