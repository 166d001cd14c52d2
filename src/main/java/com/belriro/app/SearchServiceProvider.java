/*
 * Supplies the ISearchService held by the ServiceProvider component to Dagger as a Factory. Each
 * get call goes through getSearchService, which asks the component anew and throws
 * NullPointerException on null, so callers never receive null.
 */
package com.belriro.app;

import com.belriro.app.network.service.ISearchService;

import dagger.internal.Factory;

/**
 * A {@link Factory} implementation.
 *
 * @see BelriRoApplication.ServiceProvider#getSearchService
 */
public final class SearchServiceProvider implements Factory<ISearchService> {

    private final BelriRoApplication.ServiceProvider component;

    /**
     * The assert guards only when assertions are enabled; otherwise a null component fails at the
     * first get.
     */
    public SearchServiceProvider(BelriRoApplication.ServiceProvider component) {
        assert component != null;
        this.component = component;
    }

    @Override
    public ISearchService get() {
        return getSearchService();
    }

    public ISearchService getSearchService() {
        ISearchService result = component.getSearchService();
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<ISearchService> createSearchService(BelriRoApplication.ServiceProvider component) {
        return new SearchServiceProvider(component);
    }
}
