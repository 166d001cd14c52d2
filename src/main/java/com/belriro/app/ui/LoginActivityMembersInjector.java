/*
 * Fills LoginActivity's injected fields. It first runs the ContentActivity base injector, then
 * assigns five fields from providers. Field names and parameter names do not match the types they
 * hold. The types are what count: TokenManager goes to loginPresenter, SettingsManager to
 * registerPresenter, TrackingManager to connectionHandler, ControlsManager to controlsLoader and
 * SubscriptionManager to accountHelper.
 */
package com.belriro.app.ui;

import com.belriro.app.network.managers.ControlsManager;
import com.belriro.app.network.managers.SettingsManager;
import com.belriro.app.network.managers.SubscriptionManager;
import com.belriro.app.network.managers.TokenManager;
import com.belriro.app.network.managers.TrackingManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class LoginActivityMembersInjector implements MembersInjector<LoginActivity> {
  private final Provider<TokenManager> userService;

  private final Provider<SettingsManager> sessionManager;

  private final Provider<TrackingManager> playlistRepository;

  private final Provider<ControlsManager> settingsStore;

  private final Provider<SubscriptionManager> authService;

  private final MembersInjector<ContentActivity> baseInjector;

  /**
   * The providers are stored in the order of the parameters. The null asserts only take effect
   * with assertions enabled.
   */
  public LoginActivityMembersInjector(MembersInjector<ContentActivity> baseInjector, Provider<TokenManager> clientIdSource, Provider<SettingsManager> presenter, Provider<TrackingManager> connectionHandler, Provider<ControlsManager> controlsLoader, Provider<SubscriptionManager> accountHelper) {
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert clientIdSource != null;
    this.userService = clientIdSource;
    assert presenter != null;
    this.sessionManager = presenter;
    assert connectionHandler != null;
    this.playlistRepository = connectionHandler;
    assert controlsLoader != null;
    this.settingsStore = controlsLoader;
    assert accountHelper != null;
    this.authService = accountHelper;
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // Rejects a null target before touching any provider, so a null activity never triggers object
    // creation.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base members first, then this class's five fields in a fixed order. Each get() is called
    // once per injection.
    baseInjector.injectMembers(instance);
    instance.loginPresenter = userService.get();
    instance.registerPresenter = sessionManager.get();
    instance.connectionHandler = playlistRepository.get();
    instance.controlsLoader = settingsStore.get();
    instance.accountHelper = authService.get();
  }

  /**
   * Same as calling the constructor; it exists so callers can build the injector through a static
   * method.
   */
  public static MembersInjector<LoginActivity> create(MembersInjector<ContentActivity> baseInjector, Provider<TokenManager> clientIdSource, Provider<SettingsManager> presenter, Provider<TrackingManager> connectionHandler, Provider<ControlsManager> controlsLoader, Provider<SubscriptionManager> accountHelper) {
    return new LoginActivityMembersInjector(baseInjector, clientIdSource, presenter, connectionHandler, controlsLoader, accountHelper);
  }
}
