/*
 * Supplies the IPeoplesService held by the ServiceProvider component to Dagger as a Factory. Each
 * get call goes through getPeoplesService, which asks the component anew and throws
 * NullPointerException if it returns null, so callers never receive null.
 */
package com.belriro.app;

import com.belriro.app.network.service.IPeoplesService;

import dagger.internal.Factory;

/**
 * A {@link Factory} implementation.
 *
 * @see BelriRoApplication.ServiceProvider#getPeoplesService
 */
public final class PeoplesServiceProvider implements Factory<IPeoplesService> {

    private final BelriRoApplication.ServiceProvider component;

    /**
     * The assert guards only when assertions are enabled; otherwise a null component fails at the
     * first get.
     */
    public PeoplesServiceProvider(BelriRoApplication.ServiceProvider component) {
        assert component != null;
        this.component = component;
    }

    @Override
    public IPeoplesService get() {
        return getPeoplesService();
    }

    public IPeoplesService getPeoplesService() {
        IPeoplesService result = component.getPeoplesService();
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<IPeoplesService> createPeoplesService(BelriRoApplication.ServiceProvider component) {
        return new PeoplesServiceProvider(component);
    }
}
