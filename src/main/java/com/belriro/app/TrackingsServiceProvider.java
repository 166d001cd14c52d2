/*
 * Supplies the ITrackingsService held by the ServiceProvider component to Dagger as a Factory.
 * Each get call goes through getTrackingsService, which asks the component anew and throws
 * NullPointerException if it returns null, so callers never receive null.
 */
package com.belriro.app;

import com.belriro.app.network.service.ITrackingsService;

import dagger.internal.Factory;

/**
 * A {@link Factory} implementation.
 *
 * @see BelriRoApplication.ServiceProvider#getTrackingsService
 */
public final class TrackingsServiceProvider implements Factory<ITrackingsService> {

    private final BelriRoApplication.ServiceProvider component;

    /**
     * The assert guards only when assertions are enabled; otherwise a null component fails at the
     * first get.
     */
    public TrackingsServiceProvider(BelriRoApplication.ServiceProvider component) {
        assert component != null;
        this.component = component;
    }

    @Override
    public ITrackingsService get() {
        return getTrackingsService();
    }

    public ITrackingsService getTrackingsService() {
        ITrackingsService result = component.getTrackingsService();
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<ITrackingsService> createTrackingsService(BelriRoApplication.ServiceProvider component) {
        return new TrackingsServiceProvider(component);
    }
}
