/*
 * Supplies WatchingManager instances from four javax.inject providers. Each get() call passes the
 * bus, context, watching service and token manager to a new WatchingManager. create only forwards
 * to the constructor.
 */
package com.belriro.app.network.managers;

import android.content.Context;

import com.squareup.otto.Bus;
import com.belriro.app.network.service.IWatchingService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class WatchingManagerFactory implements Factory<WatchingManager> {
  private final Provider<Bus> busProvider;
  private final Provider<Context> contextProvider;
  private final Provider<IWatchingService> servicesProvider;
  private final Provider<TokenManager> sessionProvider;

  public WatchingManagerFactory(
      Provider<Bus> busProvider,
      Provider<Context> contextProvider,
      Provider<IWatchingService> servicesProvider,
      Provider<TokenManager> sessionProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails inside get().
    assert busProvider != null;
    this.busProvider = busProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert servicesProvider != null;
    this.servicesProvider = servicesProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public WatchingManager get() {
    // The argument order is bus, context, service, then token manager, matching WatchingManager's
    // package-private constructor, which this class can call because it is in the same package.
    return new WatchingManager(busProvider.get(), contextProvider.get(), servicesProvider.get(), sessionProvider.get());
  }

  public static Factory<WatchingManager> create(
      Provider<Bus> busProvider,
      Provider<Context> contextProvider,
      Provider<IWatchingService> servicesProvider,
      Provider<TokenManager> sessionProvider) {
    return new WatchingManagerFactory(busProvider, contextProvider, servicesProvider, sessionProvider);
  }
}
