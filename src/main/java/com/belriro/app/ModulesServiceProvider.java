/*
 * Supplies the IModulesService held by the ServiceProvider component to Dagger as a Factory. Each
 * get call goes through getModulesService, which asks the component anew and throws
 * NullPointerException if it returns null, so callers never receive null.
 */
package com.belriro.app;

import com.belriro.app.network.service.IModulesService;

import dagger.internal.Factory;

/**
 * A {@link Factory} implementation.
 *
 * @see BelriRoApplication.ServiceProvider#getModulesService
 */
public final class ModulesServiceProvider implements Factory<IModulesService> {

    private final BelriRoApplication.ServiceProvider component;

    /**
     * The assert guards only when assertions are enabled; otherwise a null component fails at the
     * first get.
     */
    public ModulesServiceProvider(BelriRoApplication.ServiceProvider component) {
        assert component != null;
        this.component = component;
    }

    @Override
    public IModulesService get() {
        return getModulesService();
    }

    public IModulesService getModulesService() {
        IModulesService result = component.getModulesService();
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<IModulesService> createModulesService(BelriRoApplication.ServiceProvider component) {
        return new ModulesServiceProvider(component);
    }
}
