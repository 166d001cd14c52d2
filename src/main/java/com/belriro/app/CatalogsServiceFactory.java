/*
 * Dagger factory that supplies the ICatalogsService held by BelriRoApplication.ServiceProvider,
 * asking the module again on each get().
 */
package com.belriro.app;

import dagger.internal.Factory;

import com.belriro.app.network.service.ICatalogsService;

public final class CatalogsServiceFactory implements Factory<ICatalogsService> {
  private final BelriRoApplication.ServiceProvider module;

  public CatalogsServiceFactory(BelriRoApplication.ServiceProvider module) {
    // This check runs only when Java assertions are enabled; otherwise a null module shows up as a
    // NullPointerException on the first get().
    assert module != null;

    this.module = module;
  }

  public ICatalogsService get() {
    ICatalogsService provided = this.module.getCatalogsService();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    } else {
      return provided;
    }
  }

  public static Factory<ICatalogsService> create(BelriRoApplication.ServiceProvider module) {
    return new CatalogsServiceFactory(module);
  }
}
