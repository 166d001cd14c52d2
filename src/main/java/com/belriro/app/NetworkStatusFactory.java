/*
 * Dagger factory for NetworkStatus: get() resolves the Context provider on each call and passes
 * the Context to the module's createStartupHelper.
 */
package com.belriro.app;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class NetworkStatusFactory implements Factory<NetworkStatus> {
  private final BelriRoApplication.ServiceProvider module;
  private final Provider<Context> context;

  public NetworkStatusFactory(BelriRoApplication.ServiceProvider module,
      Provider<Context> context) {
    // Both asserts run only when Java assertions are enabled; otherwise a null module or provider
    // shows up as a NullPointerException on the first get().
    assert module != null;

    this.module = module;

    assert context != null;

    this.context = context;
  }

  public NetworkStatus get() {
    NetworkStatus provided = this.module.createStartupHelper(this.context.get());
    // A null NetworkStatus throws here, so it is never injected.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    } else {
      return provided;
    }
  }

  public static Factory<NetworkStatus> create(BelriRoApplication.ServiceProvider module,
      Provider<Context> context) {
    return new NetworkStatusFactory(module, context);
  }
}
