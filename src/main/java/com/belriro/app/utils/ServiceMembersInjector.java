/*
 * A Dagger MembersInjector that sets ServiceHolder.service from a DownloadsManager provider.
 */
package com.belriro.app.utils;

import com.belriro.app.network.managers.DownloadsManager;

import javax.inject.Provider;

import dagger.MembersInjector;

public final class ServiceMembersInjector implements MembersInjector<ServiceHolder>
{
    private final Provider<DownloadsManager> provider;

    public ServiceMembersInjector(Provider<DownloadsManager> provider)
    {
        // This check only runs when Java assertions are enabled.
        assert provider != null;
        this.provider = provider;
    }

    public void injectMembers(ServiceHolder instance)
    {
        injectService(instance);
    }

    public void injectService(ServiceHolder instance)
    {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Calls provider.get() on each injection. Whether holders share one manager depends on the
        // provider's scope.
        instance.service = this.provider.get();
    }

    public static MembersInjector<ServiceHolder> create(Provider<DownloadsManager> provider)
    {
        return new ServiceMembersInjector(provider);
    }
}
