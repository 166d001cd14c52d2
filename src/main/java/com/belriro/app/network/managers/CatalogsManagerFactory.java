/*
 * Supplies CatalogsManager instances from four javax.inject providers. Each get() call fetches the
 * bus, context, token manager and catalogs service and passes them, in that order, to a new
 * CatalogsManager. create only forwards to the constructor.
 */
package com.belriro.app.network.managers;

import android.content.Context;

import com.squareup.otto.Bus;
import com.belriro.app.network.service.ICatalogsService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class CatalogsManagerFactory implements Factory<CatalogsManager> {
  private final Provider<Bus> busProvider;
  private final Provider<Context> contextProvider;
  private final Provider<TokenManager> sessionProvider;
  private final Provider<ICatalogsService> servicesProvider;

  public CatalogsManagerFactory(
      Provider<Bus> busProvider,
      Provider<Context> contextProvider,
      Provider<TokenManager> sessionProvider,
      Provider<ICatalogsService> servicesProvider) {
    // These checks run only with Java assertions enabled; without them a null provider is stored
    // and fails later inside get().
    assert busProvider != null;
    this.busProvider = busProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert servicesProvider != null;
    this.servicesProvider = servicesProvider;
  }

  @Override
  public CatalogsManager get() {
    // No instance is cached: each call builds a fresh manager, which also rereads the stored
    // access token into CatalogsManager's shared static token.
    return new CatalogsManager(busProvider.get(), contextProvider.get(), sessionProvider.get(), servicesProvider.get());
  }

  public static Factory<CatalogsManager> create(
      Provider<Bus> busProvider,
      Provider<Context> contextProvider,
      Provider<TokenManager> sessionProvider,
      Provider<ICatalogsService> servicesProvider) {
    return new CatalogsManagerFactory(busProvider, contextProvider, sessionProvider, servicesProvider);
  }
}
