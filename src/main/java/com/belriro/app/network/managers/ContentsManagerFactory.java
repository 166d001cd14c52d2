/*
 * Supplies ContentsManager instances from four javax.inject providers. Each get() call passes the
 * bus, context, token manager and contents service, in that order, to a new ContentsManager.
 * create only forwards to the constructor.
 */
package com.belriro.app.network.managers;

import android.content.Context;

import com.squareup.otto.Bus;
import com.belriro.app.network.service.IContentsService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ContentsManagerFactory implements Factory<ContentsManager> {
  private final Provider<Bus> busProvider;
  private final Provider<Context> contextProvider;
  private final Provider<TokenManager> sessionProvider;
  private final Provider<IContentsService> servicesProvider;

  public ContentsManagerFactory(
      Provider<Bus> busProvider,
      Provider<Context> contextProvider,
      Provider<TokenManager> sessionProvider,
      Provider<IContentsService> servicesProvider) {
    // These checks run only when Java assertions are enabled; otherwise a null provider is stored
    // and fails inside get().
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
  public ContentsManager get() {
    // Each call builds a fresh ContentsManager. Its constructor overwrites the static token but
    // leaves the static paging cursors as they were, so paging continues across instances.
    return new ContentsManager(busProvider.get(), contextProvider.get(), sessionProvider.get(), servicesProvider.get());
  }

  public static Factory<ContentsManager> create(
      Provider<Bus> busProvider,
      Provider<Context> contextProvider,
      Provider<TokenManager> sessionProvider,
      Provider<IContentsService> servicesProvider) {
    return new ContentsManagerFactory(busProvider, contextProvider, sessionProvider, servicesProvider);
  }
}
