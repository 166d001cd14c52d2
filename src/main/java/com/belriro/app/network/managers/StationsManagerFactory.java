/*
 * Builds StationsManager objects for Dagger from four providers. Each get() reads every provider
 * again and constructs a new manager, so nothing is cached here. Managers built this way still
 * share StationsManager's static token and lock. The asserts run only when assertions are enabled.
 * create is a static wrapper around the constructor.
 */
package com.belriro.app.network.managers;

import android.content.Context;

import com.squareup.otto.Bus;
import com.belriro.app.network.service.ICatalogsService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StationsManagerFactory implements Factory<StationsManager> {
  private final Provider<Bus> busProvider;
  private final Provider<Context> contextProvider;
  private final Provider<TokenManager> requestOptionsProvider;
  private final Provider<ICatalogsService> catalogsServiceProvider;

  public StationsManagerFactory(Provider<Bus> busProvider, Provider<Context> contextProvider, Provider<TokenManager> requestOptionsProvider, Provider<ICatalogsService> catalogsServiceProvider) {  
    assert busProvider != null;
    this.busProvider = busProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert requestOptionsProvider != null;
    this.requestOptionsProvider = requestOptionsProvider;
    assert catalogsServiceProvider != null;
    this.catalogsServiceProvider = catalogsServiceProvider;
  }

  @Override public StationsManager get() {  
    return new StationsManager(busProvider.get(), contextProvider.get(), requestOptionsProvider.get(), catalogsServiceProvider.get());
  }

  public static Factory<StationsManager> create(Provider<Bus> busProvider, Provider<Context> contextProvider, Provider<TokenManager> requestOptionsProvider, Provider<ICatalogsService> catalogsServiceProvider) {  
    return new StationsManagerFactory(busProvider, contextProvider, requestOptionsProvider, catalogsServiceProvider);
  }
}
