/*
 * Dagger factory that supplies the IDownloadsService held by BelriRoApplication.ServiceProvider,
 * asking the module again on each get().
 */
package com.belriro.app;

import dagger.internal.Factory;

import com.belriro.app.network.service.IDownloadsService;

public final class DownloadsServiceFactory implements Factory<IDownloadsService> {
  private final BelriRoApplication.ServiceProvider module;

  public DownloadsServiceFactory(BelriRoApplication.ServiceProvider module) {
    assert module != null;

    this.module = module;
  }

  public IDownloadsService get() {
    IDownloadsService provided = this.module.getDownloadsService();
    // A null service throws NullPointerException here, so a null value never reaches an injection
    // point.
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    } else {
      return provided;
    }
  }

  public static Factory<IDownloadsService> create(BelriRoApplication.ServiceProvider module) {
    return new DownloadsServiceFactory(module);
  }
}
