/*
 * Fills WebViewLoginActivity's one injected field. The AppCompatActivity base injector runs first,
 * then clientIdSource is set from the TokenManager provider.
 */
package com.belriro.app.ui;

import android.support.v7.app.AppCompatActivity;
import com.belriro.app.network.managers.TokenManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class WebViewLoginActivityMembersInjector implements MembersInjector<WebViewLoginActivity> {
  private final Provider<TokenManager> userService;

  private final MembersInjector<AppCompatActivity> baseInjector;

  /**
   * The provider is stored after a null assert that only runs when assertions are enabled.
   */
  public WebViewLoginActivityMembersInjector(MembersInjector<AppCompatActivity> baseInjector, Provider<TokenManager> clientIdSource) {
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert clientIdSource != null;
    this.userService = clientIdSource;
  }

  @Override
  public void injectMembers(WebViewLoginActivity instance) {
    // Fails on a null target before the base injector or the provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseInjector.injectMembers(instance);
    instance.clientIdSource = userService.get();
  }

  /**
   * Static factory equivalent to the constructor.
   */
  public static MembersInjector<WebViewLoginActivity> create(MembersInjector<AppCompatActivity> baseInjector, Provider<TokenManager> clientIdSource) {
    return new WebViewLoginActivityMembersInjector(baseInjector, clientIdSource);
  }
}
