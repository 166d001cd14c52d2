/*
 * Supplies SubscriptionManager instances. The constructor keeps four javax.inject providers. Each
 * get() call asks every provider for a value and passes the bus, context, billing service and
 * token manager, in that order, to a new SubscriptionManager. create only forwards to the
 * constructor.
 */
package com.belriro.app.network.managers;

import android.content.Context;

import com.squareup.otto.Bus;
import com.belriro.app.network.service.IBillingService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class BillingManagerFactory
    implements Factory<SubscriptionManager> {
  private final Provider<Bus> busProvider;
  private final Provider<Context> contextProvider;
  private final Provider<IBillingService> servicesProvider;
  private final Provider<TokenManager> sessionProvider;

  public BillingManagerFactory(
      Provider<Bus> busProvider,
      Provider<Context> contextProvider,
      Provider<IBillingService> servicesProvider,
      Provider<TokenManager> sessionProvider) {
    // These null checks run only when Java assertions are enabled; without them a null provider is
    // stored and fails only when get() dereferences it.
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
  public SubscriptionManager get() {
    // No instance is cached here: each call constructs a new SubscriptionManager from whatever the
    // providers return at that moment.
    return new SubscriptionManager(busProvider.get(), contextProvider.get(), servicesProvider.get(), sessionProvider.get());
  }

  public static Factory<SubscriptionManager> create(
      Provider<Bus> busProvider,
      Provider<Context> contextProvider,
      Provider<IBillingService> servicesProvider,
      Provider<TokenManager> sessionProvider) {
    return new BillingManagerFactory(busProvider, contextProvider, servicesProvider, sessionProvider);
  }
}
