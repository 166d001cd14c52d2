/*
 * Supplies ControlsManager instances from four javax.inject providers. Each get() call passes the
 * bus, context, token manager and controls service, in that order, to a new ControlsManager.
 * create only forwards to the constructor.
 */
package com.belriro.app.network.managers;

import android.content.Context;

import com.squareup.otto.Bus;
import com.belriro.app.network.service.IControlsService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class ControlsManagerFactory implements Factory<ControlsManager> {
  private final Provider<Bus> busProvider;
  private final Provider<Context> contextProvider;
  private final Provider<TokenManager> sessionProvider;
  private final Provider<IControlsService> servicesProvider;

  public ControlsManagerFactory(
      Provider<Bus> busProvider,
      Provider<Context> contextProvider,
      Provider<TokenManager> sessionProvider,
      Provider<IControlsService> servicesProvider) {
    // These checks run only with Java assertions enabled; without them a null provider is stored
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
  public ControlsManager get() {
    // No instance is cached: each call builds a fresh ControlsManager, which holds its own token
    // copy read from AppPrefs.
    return new ControlsManager(busProvider.get(), contextProvider.get(), sessionProvider.get(), servicesProvider.get());
  }

  public static Factory<ControlsManager> create(
      Provider<Bus> busProvider,
      Provider<Context> contextProvider,
      Provider<TokenManager> sessionProvider,
      Provider<IControlsService> servicesProvider) {
    return new ControlsManagerFactory(busProvider, contextProvider, sessionProvider, servicesProvider);
  }
}
