/*
 * Supplies the IWatchingService held by the ServiceProvider component to Dagger as a Factory. Each
 * get call goes through getWatchingService, which asks the component anew and throws
 * NullPointerException if it returns null, so callers never receive null.
 */
package com.belriro.app;

import com.belriro.app.network.service.IWatchingService;

import dagger.internal.Factory;

/**
 * A {@link Factory} implementation.
 *
 * @see BelriRoApplication.ServiceProvider#getWatchingService
 */
public final class WatchingServiceProvider implements Factory<IWatchingService> {

    private final BelriRoApplication.ServiceProvider component;

    /**
     * The assert guards only when assertions are enabled; otherwise a null component fails at the
     * first get.
     */
    public WatchingServiceProvider(BelriRoApplication.ServiceProvider component) {
        assert component != null;
        this.component = component;
    }

    @Override
    public IWatchingService get() {
        return getWatchingService();
    }

    public IWatchingService getWatchingService() {
        IWatchingService result = component.getWatchingService();
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<IWatchingService> createWatchingService(BelriRoApplication.ServiceProvider component) {
        return new WatchingServiceProvider(component);
    }
}
