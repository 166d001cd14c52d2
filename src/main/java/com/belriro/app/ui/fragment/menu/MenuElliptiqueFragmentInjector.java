/*
 * Fills the dependency fields of a MenuElliptiqueFragment. injectMembers first lets the
 * BusFragment injector set the inherited fields, then assigns playlistsManager and trackingManager
 * from their providers. A null instance is rejected with a NullPointerException before anything is
 * touched, and the static create method only wraps the constructor.
 */
package com.belriro.app.ui.fragment.menu;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.fragment.BusFragment;

public final class MenuElliptiqueFragmentInjector
    implements MembersInjector<MenuElliptiqueFragment> {
  private final MembersInjector<BusFragment> busFragmentInjector;
  private final Provider<PlaylistsManager> playlistsManagerProvider;
  private final Provider<TrackingManager> trackingManagerProvider;

  public MenuElliptiqueFragmentInjector(
      MembersInjector<BusFragment> busFragmentInjector,
      Provider<PlaylistsManager> playlistsManagerProvider,
      Provider<TrackingManager> trackingManagerProvider) {
    // These asserts run only with JVM assertions enabled; when assertions are off, a null provider
    // is stored and only fails at injection time.
    assert busFragmentInjector != null;
    this.busFragmentInjector = busFragmentInjector;
    assert playlistsManagerProvider != null;
    this.playlistsManagerProvider = playlistsManagerProvider;
    assert trackingManagerProvider != null;
    this.trackingManagerProvider = trackingManagerProvider;
  }

  @Override
  public void injectMembers(MenuElliptiqueFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass fields go first; each provider's get() is then called once per fragment
    // injected.
    busFragmentInjector.injectMembers(instance);
    instance.playlistsManager = playlistsManagerProvider.get();
    instance.trackingManager = trackingManagerProvider.get();
  }

  public static MembersInjector<MenuElliptiqueFragment> create(
      MembersInjector<BusFragment> busFragmentInjector,
      Provider<PlaylistsManager> playlistsManagerProvider,
      Provider<TrackingManager> trackingManagerProvider) {
      return new MenuElliptiqueFragmentInjector(
      busFragmentInjector, playlistsManagerProvider, trackingManagerProvider);
  }
}
