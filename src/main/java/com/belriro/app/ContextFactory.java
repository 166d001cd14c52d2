/*
 * Dagger factory that supplies the module's Context, which other factories such as
 * NetworkStatusFactory can take as a Provider.
 */
package com.belriro.app;

import android.content.Context;

import dagger.internal.Factory;

public final class ContextFactory implements Factory<Context> {
  private final BelriRoApplication.ServiceProvider module;

  public ContextFactory(BelriRoApplication.ServiceProvider module) {
    assert module != null;

    this.module = module;
  }

  public Context get() {
    Context provided = this.module.getContext();
    // A null Context throws here, so a null value never reaches an injection point.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    } else {
      return provided;
    }
  }

  public static Factory<Context> create(BelriRoApplication.ServiceProvider module) {
    return new ContextFactory(module);
  }
}
