/*
 * Gets a DownloadsManager injected through the application's Dagger component when an instance is
 * created.
 */
package com.belriro.app.utils;

import com.belriro.app.BelriRoApplication;
import com.belriro.app.network.managers.DownloadsManager;

public class ServiceHolder
{
    // Set by ServiceMembersInjector
    DownloadsManager service;

    public ServiceHolder()
    {
        // After this call, service holds whatever the component's injector supplied.
        BelriRoApplication.getInstance().getAppComponent().inject(this);
    }

    public DownloadsManager getService() {
        return this.service;
    }

}
