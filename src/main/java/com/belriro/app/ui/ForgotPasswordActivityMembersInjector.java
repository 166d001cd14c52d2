/*
 * Fills ForgotPasswordActivity's injected fields. The inherited ContentActivity members are
 * injected first through the base injector, then three fields are set from providers. The field
 * names here do not match what they hold, so go by the types: the TokenManager provider feeds
 * passwordRequester, SettingsManager feeds loginRequester and SubscriptionManager feeds
 * sessionData.
 */
package com.belriro.app.ui;

import com.belriro.app.network.managers.SettingsManager;
import com.belriro.app.network.managers.SubscriptionManager;
import com.belriro.app.network.managers.TokenManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ForgotPasswordActivityMembersInjector implements MembersInjector<ForgotPasswordActivity> {
  private final Provider<TokenManager> userService;

  private final Provider<SettingsManager> sessionManager;

  private final Provider<SubscriptionManager> authService;

  private final MembersInjector<ContentActivity> baseInjector;

  /**
   * The asserts only run when assertions are enabled; otherwise null providers are stored
   * unchecked and fail later in injectMembers.
   */
  public ForgotPasswordActivityMembersInjector(MembersInjector<ContentActivity> baseInjector, Provider<TokenManager> clientIdSource, Provider<SettingsManager> presenter, Provider<SubscriptionManager> accountHelper) {
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert clientIdSource != null;
    this.userService = clientIdSource;
    assert presenter != null;
    this.sessionManager = presenter;
    assert accountHelper != null;
    this.authService = accountHelper;
  }

  @Override
  public void injectMembers(ForgotPasswordActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected before this class's own fields, so the subclass assignments
    // come last.
    baseInjector.injectMembers(instance);
    // get() is called on every injection; whether each call yields a shared or a new object
    // depends on how the provider is bound.
    instance.passwordRequester = userService.get();
    instance.loginRequester = sessionManager.get();
    instance.sessionData = authService.get();
  }

  /**
   * Static factory with the same arguments as the constructor.
   */
  public static MembersInjector<ForgotPasswordActivity> create(MembersInjector<ContentActivity> baseInjector, Provider<TokenManager> clientIdSource, Provider<SettingsManager> presenter, Provider<SubscriptionManager> accountHelper) {
    return new ForgotPasswordActivityMembersInjector(baseInjector, clientIdSource, presenter, accountHelper);
  }
}
