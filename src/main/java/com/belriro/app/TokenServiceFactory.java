/*
 * Dagger factory that supplies the ITokenService held by BelriRoApplication.ServiceProvider,
 * asking the module again on each get().
 */
package com.belriro.app;

import dagger.internal.Factory;

import com.belriro.app.network.service.ITokenService;

public final class TokenServiceFactory implements Factory<ITokenService> {
  private final BelriRoApplication.ServiceProvider module;

  public TokenServiceFactory(BelriRoApplication.ServiceProvider module) {
    // This check runs only when Java assertions are enabled; otherwise a null module shows up as a
    // NullPointerException on the first get().
    assert module != null;

    this.module = module;
  }

  public ITokenService get() {
    ITokenService provided = this.module.getTokenService();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    } else {
      return provided;
    }
  }

  public static Factory<ITokenService> create(BelriRoApplication.ServiceProvider module) {
    return new TokenServiceFactory(module);
  }
}
