/*
 * Dagger factory that builds a TokenManager from providers for the bus, the Android context and
 * the token service. get() resolves all three providers and constructs a new TokenManager on every
 * call, so this class never shares one instance. create() only wraps the constructor.
 */
package com.belriro.app.network.managers;

import android.content.Context;

import com.squareup.otto.Bus;
import com.belriro.app.network.service.ITokenService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class SessionProvider
  implements Factory<TokenManager>
{
  private final Provider<Bus> bus;
  private final Provider<Context> context;
  private final Provider<ITokenService> tokenService;

  public SessionProvider(Provider<Bus> busProvider, Provider<Context> contextProvider, Provider<ITokenService> tokenServiceProvider){
    // These asserts check only when Java assertions are enabled; otherwise a null provider is
    // stored and get() throws NullPointerException.
    assert (busProvider != null);
    this.bus = busProvider;
    assert (contextProvider != null);
    this.context = contextProvider;
    assert (tokenServiceProvider != null);
    this.tokenService = tokenServiceProvider;
  }

  @Override
  public TokenManager get()
  {
	  TokenManager tokenManager = new TokenManager(this.bus.get(), this.context.get(), this.tokenService.get());

    return tokenManager;
  }

  public static Factory<TokenManager> create(Provider<Bus> busProv, Provider<Context> contextProv, Provider<ITokenService> serviceProv){
    return new SessionProvider(busProv, contextProv, serviceProv);
  }
}
