/*
 * Dagger factory that supplies the Otto Bus, which it gets from the module's getCache method on
 * each get().
 */
package com.belriro.app;

import dagger.internal.Factory;

import com.squareup.otto.Bus;

public final class BusFactory implements Factory<Bus> {
  private final BelriRoApplication.ServiceProvider module;

  public BusFactory(BelriRoApplication.ServiceProvider module) {
    assert module != null;

    this.module = module;
  }

  public Bus get() {
    Bus provided = this.module.getCache();
    // A null Bus throws NullPointerException here, so a null value never reaches an injection
    // point.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    } else {
      return provided;
    }
  }

  public static Factory<Bus> create(BelriRoApplication.ServiceProvider module) {
    return new BusFactory(module);
  }
}
