/*
 * Dagger factory that supplies the IBillingService held by BelriRoApplication.ServiceProvider,
 * asking the module again on each get().
 */
package com.belriro.app;

import dagger.internal.Factory;

import com.belriro.app.network.service.IBillingService;

public final class BillingServiceFactory implements Factory<IBillingService> {
  private final BelriRoApplication.ServiceProvider module;

  public BillingServiceFactory(BelriRoApplication.ServiceProvider module) {
    // This check runs only when Java assertions are enabled; otherwise a null module shows up as a
    // NullPointerException on the first get().
    assert module != null;

    this.module = module;
  }

  public IBillingService get() {
    IBillingService provided = this.module.getBillingService();
    // A null service throws here, so it is never injected.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    } else {
      return provided;
    }
  }

  public static Factory<IBillingService> create(BelriRoApplication.ServiceProvider module) {
    return new BillingServiceFactory(module);
  }
}
