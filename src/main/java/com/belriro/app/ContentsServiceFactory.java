/*
 * Dagger factory that supplies the IContentsService held by BelriRoApplication.ServiceProvider,
 * asking the module again on each get().
 */
package com.belriro.app;

import dagger.internal.Factory;

import com.belriro.app.network.service.IContentsService;

public final class ContentsServiceFactory implements Factory<IContentsService> {
  private final BelriRoApplication.ServiceProvider module;

  public ContentsServiceFactory(BelriRoApplication.ServiceProvider module) {
    assert module != null;

    this.module = module;
  }

  public IContentsService get() {
    IContentsService provided = this.module.getContentsService();
    // A null service throws NullPointerException here, so a null value never reaches an injection
    // point.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    } else {
      return provided;
    }
  }

  public static Factory<IContentsService> create(BelriRoApplication.ServiceProvider module) {
    return new ContentsServiceFactory(module);
  }
}
