/*
 * Supplies a HeartBeatManager to Dagger as a Factory by passing the current Bus and Context from
 * their own providers into the ServiceProvider's createDataStore method. Nothing is cached here,
 * so each get call resolves both providers and asks the component again.
 */
package com.belriro.app;

import android.content.Context;

import com.squareup.otto.Bus;

import javax.inject.Provider;

import dagger.internal.Factory;

/**
 * A {@link Factory} implementation.
 *
 * @see BelriRoApplication.ServiceProvider#createDataStore
 */
public final class ContentsRepositoryProvider implements Factory<HeartBeatManager> {

    private final BelriRoApplication.ServiceProvider component;

    private final Provider<Bus> client;

    private final Provider<Context> context;

    /**
     * The assert checks run only when the JVM has assertions enabled; otherwise a null argument is
     * stored and fails later on first use.
     */
    public ContentsRepositoryProvider(BelriRoApplication.ServiceProvider component, Provider<Bus> client, Provider<Context> context) {
        assert component != null;
        this.component = component;

        assert client != null;
        this.client = client;

        assert context != null;
        this.context = context;
    }

    @Override
    public HeartBeatManager get() {
        return getContentsRepository();
    }

    /**
     * A null result from createDataStore becomes a NullPointerException instead of reaching the
     * caller.
     */
    public HeartBeatManager getContentsRepository() {
        HeartBeatManager result = component.createDataStore(client.get(), context.get());
        if (result == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return result;
    }

    public static Factory<HeartBeatManager> createContentsRepository(BelriRoApplication.ServiceProvider component, Provider<Bus> client, Provider<Context> context) {
        return new ContentsRepositoryProvider(component, client, context);
    }
}
