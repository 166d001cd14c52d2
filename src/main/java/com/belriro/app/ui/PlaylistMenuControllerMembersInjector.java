package com.belriro.app.ui;

import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.network.managers.TrackingManager;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Has no base injector, so only the three fields below are filled.
 */
public final class PlaylistMenuControllerMembersInjector implements MembersInjector<PlaylistMenuController> {
  private final Provider<com.squareup.a.b_2> bus;

  private final Provider<TrackingManager> playlistRepository;

  private final Provider<PlaylistsManager> playlistService;

  /**
   * All providers must be non-null. This is checked only by assert.
   */
  public PlaylistMenuControllerMembersInjector(Provider<com.squareup.a.b_2> bus, Provider<TrackingManager> playlistRepository, Provider<PlaylistsManager> playlistService) {
    assert bus != null;
    this.bus = bus;
    assert playlistRepository != null;
    this.playlistRepository = playlistRepository;
    assert playlistService != null;
    this.playlistService = playlistService;
  }

  @Override
  public void injectMembers(PlaylistMenuController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() is called once per injection. Whether it returns a shared instance depends on the
    // provider.
    instance.bus = bus.get();
    instance.trackingManager = playlistRepository.get();
    instance.playlistsManager = playlistService.get();
  }

  public static MembersInjector<PlaylistMenuController> create(Provider<com.squareup.a.b_2> bus, Provider<TrackingManager> playlistRepository, Provider<PlaylistsManager> playlistService) {
    return new PlaylistMenuControllerMembersInjector(bus, playlistRepository, playlistService);
  }
}
