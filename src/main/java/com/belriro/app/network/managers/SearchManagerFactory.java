/*
 * Builds SearchManager objects for Dagger from four providers. Each get() pulls a current value
 * from every provider and constructs a new manager, so no instance is cached here. The asserts
 * check the providers only when Java assertions are enabled. create is a static shortcut to the
 * constructor.
 */
package com.belriro.app.network.managers;

import android.content.Context;

import com.squareup.otto.Bus;
import com.belriro.app.network.service.ISearchService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchManagerFactory implements Factory<SearchManager> {
  private final Provider<Bus> busProvider;
  private final Provider<Context> contextProvider;
  private final Provider<TokenManager> requestOptionsProvider;
  private final Provider<ISearchService> searchServiceProvider;

  public SearchManagerFactory(Provider<Bus> busProvider, Provider<Context> contextProvider, Provider<TokenManager> requestOptionsProvider, Provider<ISearchService> searchServiceProvider) {  
    assert busProvider != null;
    this.busProvider = busProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert requestOptionsProvider != null;
    this.requestOptionsProvider = requestOptionsProvider;
    assert searchServiceProvider != null;
    this.searchServiceProvider = searchServiceProvider;
  }

  @Override public SearchManager get() {  
    return new SearchManager(busProvider.get(), contextProvider.get(), requestOptionsProvider.get(), searchServiceProvider.get());
  }

  public static Factory<SearchManager> create(Provider<Bus> busProvider, Provider<Context> contextProvider, Provider<TokenManager> requestOptionsProvider, Provider<ISearchService> searchServiceProvider) {  
    return new SearchManagerFactory(busProvider, contextProvider, requestOptionsProvider, searchServiceProvider);
  }
}
