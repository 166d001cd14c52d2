/*
 * Dagger members injector for ContentMenuController. It sets bus, trackingManager and
 * playlistsManager from one provider each, in that order. create builds it, and every provider is
 * asked again on each injection.
 */
package com.belriro.app.ui;

import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.network.managers.TrackingManager;
import com.squareup.otto.Bus;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Has no base injector, so only the three fields below are filled.
 */
public final class ContentMenuControllerMembersInjector implements MembersInjector<ContentMenuController> {
  private final Provider<Bus> busProvider;

  private final Provider<TrackingManager> trackingManagerProvider;

  private final Provider<PlaylistsManager> playlistsManagerProvider;

  public ContentMenuControllerMembersInjector(Provider<Bus> busProvider, Provider<TrackingManager> trackingManagerProvider, Provider<PlaylistsManager> playlistsManagerProvider) {
    // These asserts check only when assertions are enabled. With them off, a null provider is kept
    // and fails with NullPointerException at the first injectMembers.
    assert busProvider != null;
    this.busProvider = busProvider;
    assert trackingManagerProvider != null;
    this.trackingManagerProvider = trackingManagerProvider;
    assert playlistsManagerProvider != null;
    this.playlistsManagerProvider = playlistsManagerProvider;
  }

  @Override
  public void injectMembers(ContentMenuController instance) {
    // A null instance throws before any provider is called, so no dependency is created for it.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // No supertype injector is called, so any @Inject fields declared in a superclass of
    // ContentMenuController stay unset by this injector.
    instance.bus = busProvider.get();
    instance.trackingManager = trackingManagerProvider.get();
    instance.playlistsManager = playlistsManagerProvider.get();
  }

  public static MembersInjector<ContentMenuController> create(Provider<Bus> busProvider, Provider<TrackingManager> trackingManagerProvider, Provider<PlaylistsManager> playlistsManagerProvider) {
    return new ContentMenuControllerMembersInjector(busProvider, trackingManagerProvider, playlistsManagerProvider);
  }
}
