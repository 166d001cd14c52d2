/*
 * Builds SettingsManager objects for Dagger from four providers. Each get() pulls fresh values and
 * constructs a new manager. The argument order puts the service before TokenManager, matching the
 * SettingsManager constructor. The asserts run only when assertions are enabled. create wraps the
 * constructor.
 */
package com.belriro.app.network.managers;

import android.content.Context;

import com.squareup.otto.Bus;
import com.belriro.app.network.service.ISettingsService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsManagerFactory implements Factory<SettingsManager> {
  private final Provider<Bus> busProvider;
  private final Provider<Context> contextProvider;
  private final Provider<ISettingsService> settingsServiceProvider;
  private final Provider<TokenManager> requestOptionsProvider;

  public SettingsManagerFactory(Provider<Bus> busProvider, Provider<Context> contextProvider, Provider<ISettingsService> settingsServiceProvider, Provider<TokenManager> requestOptionsProvider) {  
    assert busProvider != null;
    this.busProvider = busProvider;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert settingsServiceProvider != null;
    this.settingsServiceProvider = settingsServiceProvider;
    assert requestOptionsProvider != null;
    this.requestOptionsProvider = requestOptionsProvider;
  }

  @Override public SettingsManager get() {  
    return new SettingsManager(busProvider.get(), contextProvider.get(), settingsServiceProvider.get(), requestOptionsProvider.get());
  }

  public static Factory<SettingsManager> create(Provider<Bus> busProvider, Provider<Context> contextProvider, Provider<ISettingsService> settingsServiceProvider, Provider<TokenManager> requestOptionsProvider) {  
    return new SettingsManagerFactory(busProvider, contextProvider, settingsServiceProvider, requestOptionsProvider);
  }
}
