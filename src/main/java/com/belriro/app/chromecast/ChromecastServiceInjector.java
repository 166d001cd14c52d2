/*
 * Members injector for ChromecastService. It first runs the injection for the Service supertype
 * and then fills the trackClient and stationClient fields, taking a fresh value from each provider
 * on every call.
 */
package com.belriro.app.chromecast;

import android.app.Service;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.belriro.app.network.managers.ContentsManager;
import com.belriro.app.network.managers.StationsManager;

public final class ChromecastServiceInjector
        implements MembersInjector<ChromecastService> {

    private final MembersInjector<Service> serviceMembersInjector;
    private final Provider<ContentsManager> contentsManagerProvider;
    private final Provider<StationsManager> stationsManagerProvider;

    public ChromecastServiceInjector(MembersInjector<Service> supertypeInjector,
                                     Provider<ContentsManager> contentsManagerProvider,
                                     Provider<StationsManager> stationsManagerProvider) {
        // These asserts are checked only when assertions are enabled.
        assert supertypeInjector != null;
        serviceMembersInjector = supertypeInjector;
        assert contentsManagerProvider != null;
        this.contentsManagerProvider = contentsManagerProvider;
        assert stationsManagerProvider != null;
        this.stationsManagerProvider = stationsManagerProvider;
    }

    @Override
    public void injectMembers(ChromecastService instance) {
        // A null target fails fast with a clear message.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Supertype members are injected first, then the fields declared on the service.
        serviceMembersInjector.injectMembers(instance);
        // get() runs on each injection, so the provider decides whether instances are shared.
        instance.trackClient = contentsManagerProvider.get();
        instance.stationClient = stationsManagerProvider.get();
    }

    /**
     * Factory that simply calls the constructor with the same arguments.
     */
    public static MembersInjector<ChromecastService> create(
            MembersInjector<Service> supertypeInjector,
            Provider<ContentsManager> contentsManagerProvider,
            Provider<StationsManager> stationsManagerProvider) {
        return new ChromecastServiceInjector(supertypeInjector, contentsManagerProvider, stationsManagerProvider);
    }
}
