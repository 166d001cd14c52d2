/*
 * Fills PlaylistsFragment's injected fields. injectMembers first runs the BusFragment injector for
 * the inherited members, then sets playlistsManager and trackingManager from their providers;
 * create is a static factory over the same constructor.
 */
package com.belriro.app.ui.fragment.productpage.playlist;

import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.fragment.BusFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PlaylistsFragment_MembersInjector implements MembersInjector<PlaylistsFragment> {
  private final MembersInjector<BusFragment> membersInjector;
  private final Provider<PlaylistsManager> playlistsManagerProvider;
  private final Provider<TrackingManager> trackingManagerProvider;

  public PlaylistsFragment_MembersInjector(
      MembersInjector<BusFragment> membersInjector,
      Provider<PlaylistsManager> playlistsManagerProvider,
      Provider<TrackingManager> trackingManagerProvider) {
    // The asserts only take effect when assertions are enabled; otherwise null arguments are
    // stored as given.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert playlistsManagerProvider != null;
    this.playlistsManagerProvider = playlistsManagerProvider;
    assert trackingManagerProvider != null;
    this.trackingManagerProvider = trackingManagerProvider;
  }

  @Override
  public void injectMembers(PlaylistsFragment instance) {
    // A null fragment fails at once with a NullPointerException, before any provider is asked for
    // a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    membersInjector.injectMembers(instance);
    // Each injection asks the providers again, so whether fragments share one manager depends on
    // the providers' scope.
    instance.playlistsManager = playlistsManagerProvider.get();
    instance.trackingManager = trackingManagerProvider.get();
  }

  public static MembersInjector<PlaylistsFragment> create(MembersInjector<BusFragment> membersInjector, Provider<PlaylistsManager> playlistsManagerProvider, Provider<TrackingManager> trackingManagerProvider) {  
      return new PlaylistsFragment_MembersInjector(membersInjector, playlistsManagerProvider, trackingManagerProvider);
  }
}
