/*
 * Supplies the IExploreService held by the ServiceProvider component to Dagger as a Factory. Each
 * get call goes through getExploreService, which asks the component anew and throws
 * NullPointerException if it returns null, so callers never receive null.
 */
package com.belriro.app;

import com.belriro.app.network.service.IExploreService;

import dagger.internal.Factory;

/**
 * A {@link Factory} implementation.
 *
 * @see BelriRoApplication.ServiceProvider#getExploreService
 */
public final class ExploreServiceProvider implements Factory<IExploreService> {

    private final BelriRoApplication.ServiceProvider component;

    /**
     * The assert guards only when assertions are enabled; otherwise a null component fails at the
     * first get.
     */
    public ExploreServiceProvider(BelriRoApplication.ServiceProvider component) {
        assert component != null;
        this.component = component;
    }

    @Override
    public IExploreService get() {
        return getExploreService();
    }

    public IExploreService getExploreService() {
        IExploreService result = component.getExploreService();
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<IExploreService> createExploreService(BelriRoApplication.ServiceProvider component) {
        return new ExploreServiceProvider(component);
    }
}
