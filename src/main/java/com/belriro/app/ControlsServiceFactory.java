/*
 * Dagger factory that supplies the IControlsService held by BelriRoApplication.ServiceProvider,
 * asking the module again on each get().
 */
package com.belriro.app;

import dagger.internal.Factory;

import com.belriro.app.network.service.IControlsService;

public final class ControlsServiceFactory implements Factory<IControlsService> {
  private final BelriRoApplication.ServiceProvider module;

  public ControlsServiceFactory(BelriRoApplication.ServiceProvider module) {
    // This check runs only when Java assertions are enabled; otherwise a null module shows up as a
    // NullPointerException on the first get().
    assert module != null;

    this.module = module;
  }

  public IControlsService get() {
    IControlsService provided = this.module.getControlsService();
    if (provided == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    } else {
      return provided;
    }
  }

  public static Factory<IControlsService> create(BelriRoApplication.ServiceProvider module) {
    return new ControlsServiceFactory(module);
  }
}
