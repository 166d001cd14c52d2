/*
 * Dagger factory that builds a MenuAdapter from the context its provider supplies and then runs
 * the members injector on it, so field injection always follows construction. Both get and
 * newMenuAdapter create a new instance on each call.
 */
package com.belriro.app.ui.adapter;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class MenuAdapterFactory implements Factory<MenuAdapter> {

  private final MembersInjector<MenuAdapter> menuAdapterMembersInjector;
  private final Provider<Context> contextProvider;

  public MenuAdapterFactory(
      MembersInjector<MenuAdapter> menuAdapterMembersInjector, Provider<Context> contextProvider) {
    // These checks run only when Java assertions are enabled.
    assert menuAdapterMembersInjector != null;
    this.menuAdapterMembersInjector = menuAdapterMembersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public MenuAdapter get() {
    return newMenuAdapter();
  }

  public static Factory<MenuAdapter> create(
      MembersInjector<MenuAdapter> menuAdapterMembersInjector, Provider<Context> contextProvider) {
    return new MenuAdapterFactory(menuAdapterMembersInjector, contextProvider);
  }

  public MenuAdapter newMenuAdapter() {
    MenuAdapter instance = new MenuAdapter(contextProvider.get());
    menuAdapterMembersInjector.injectMembers(instance);
    return instance;
  }
}
