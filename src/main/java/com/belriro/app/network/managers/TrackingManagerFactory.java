/*
 * Dagger factory that builds a TrackingManager from four providers. Each get() pulls the bus, the
 * context, the tracking service and the TokenManager again and constructs a new manager, so this
 * class caches nothing.
 */
package com.belriro.app.network.managers;

import android.content.Context;

import com.squareup.otto.Bus;
import com.belriro.app.network.service.ITrackingsService;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class TrackingManagerFactory
  implements Factory<TrackingManager>
{
  private final Provider<Bus> bus;
  private final Provider<Context> context;
  private final Provider<ITrackingsService> trackingService;
  private final Provider<TokenManager> tokenSession;

  public TrackingManagerFactory(Provider<Bus> busProvider, Provider<Context> contextProvider, Provider<ITrackingsService> trackingServiceProvider, Provider<TokenManager> tokenSessionProvider)
  {
    assert (busProvider != null);
    this.bus = busProvider;
    assert (contextProvider != null);
    this.context = contextProvider;
    assert (trackingServiceProvider != null);
    this.trackingService = trackingServiceProvider;
    // These asserts check only when Java assertions are enabled; a null provider otherwise fails
    // later in get().
    assert (tokenSessionProvider != null);
    this.tokenSession = tokenSessionProvider;
  }

  @Override
  public TrackingManager get()
  {
	  // TrackingManager keeps its context and token in static fields, so each instance built here
	  // resets them for every existing instance too.
	  TrackingManager trackingManager = new TrackingManager(this.bus.get(), this.context.get(), this.trackingService.get(), this.tokenSession.get());
    return trackingManager;
  }

  public static Factory<TrackingManager> create(Provider<Bus> busProv, Provider<Context> contextProv,
		  Provider<ITrackingsService> serviceProv, Provider<TokenManager> sessionProv){
    return new TrackingManagerFactory(busProv, contextProv, serviceProv, sessionProv);
  }
}
