/*
 * Supplies the ISettingsService held by the ServiceProvider component to Dagger as a Factory. Each
 * get call goes through getSettingsService, which asks the component anew and throws
 * NullPointerException if it returns null, so callers never receive null.
 */
package com.belriro.app;

import com.belriro.app.network.service.ISettingsService;

import dagger.internal.Factory;

/**
 * A {@link Factory} implementation.
 *
 * @see BelriRoApplication.ServiceProvider#getSettingsService
 */
public final class SettingsServiceProvider implements Factory<ISettingsService> {

    private final BelriRoApplication.ServiceProvider component;

    /**
     * The assert guards only when assertions are enabled; otherwise a null component fails at the
     * first get.
     */
    public SettingsServiceProvider(BelriRoApplication.ServiceProvider component) {
        assert component != null;
        this.component = component;
    }

    @Override
    public ISettingsService get() {
        return getSettingsService();
    }

    public ISettingsService getSettingsService() {
        ISettingsService result = component.getSettingsService();
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<ISettingsService> createSettingsService(BelriRoApplication.ServiceProvider component) {
        return new SettingsServiceProvider(component);
    }
}
