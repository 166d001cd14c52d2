/*
 * Fills StartAppActivity's injected fields. It first runs the AppCompatActivity base injector,
 * then sets loginNavigator from the TokenManager provider and accessPolicy from the
 * SettingsManager provider. The provider field names do not describe these targets.
 */
package com.belriro.app.ui;

import android.support.v7.app.AppCompatActivity;
import com.belriro.app.network.managers.SettingsManager;
import com.belriro.app.network.managers.TokenManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class StartAppActivityMembersInjector implements MembersInjector<StartAppActivity> {
  private final Provider<TokenManager> userService;

  private final Provider<SettingsManager> sessionManager;

  private final MembersInjector<AppCompatActivity> baseInjector;

  /**
   * Null checks on the arguments are asserts, so they only run with assertions enabled.
   */
  public StartAppActivityMembersInjector(MembersInjector<AppCompatActivity> baseInjector, Provider<TokenManager> clientIdSource, Provider<SettingsManager> presenter) {
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert clientIdSource != null;
    this.userService = clientIdSource;
    assert presenter != null;
    this.sessionManager = presenter;
  }

  @Override
  public void injectMembers(StartAppActivity instance) {
    // A null target is rejected before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base members are filled before the two fields of this class.
    baseInjector.injectMembers(instance);
    instance.loginNavigator = userService.get();
    instance.accessPolicy = sessionManager.get();
  }

  /**
   * Static factory equivalent to the constructor.
   */
  public static MembersInjector<StartAppActivity> create(MembersInjector<AppCompatActivity> baseInjector, Provider<TokenManager> clientIdSource, Provider<SettingsManager> presenter) {
    return new StartAppActivityMembersInjector(baseInjector, clientIdSource, presenter);
  }
}
