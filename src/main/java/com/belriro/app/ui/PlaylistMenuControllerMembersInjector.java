/*
 * Sets three fields on PlaylistMenuController from providers. There is no base injector, so no
 * superclass fields are filled here. The Bus goes to bus, the TrackingManager to service and the
 * PlaylistsManager to session, whatever the provider field names suggest.
 */
package com.belriro.app.ui;

import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.network.managers.TrackingManager;
import dagger.MembersInjector;
import com.squareup.otto.Bus;
import javax.inject.Provider;

public final class PlaylistMenuControllerMembersInjector implements MembersInjector<PlaylistMenuController> {
  private final Provider<Bus> bus;

  private final Provider<TrackingManager> playlistRepository;

  private final Provider<PlaylistsManager> playlistService;

  /**
   * Each provider is asserted non-null only when assertions are enabled.
   */
  public PlaylistMenuControllerMembersInjector(Provider<Bus> bus, Provider<TrackingManager> playlistRepository, Provider<PlaylistsManager> playlistService) {
    assert bus != null;
    this.bus = bus;
    assert playlistRepository != null;
    this.playlistRepository = playlistRepository;
    assert playlistService != null;
    this.playlistService = playlistService;
  }

  @Override
  public void injectMembers(PlaylistMenuController instance) {
    // A null target fails with a NullPointerException before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = bus.get();
    instance.service = playlistRepository.get();
    instance.session = playlistService.get();
  }

  /**
   * Static factory equivalent to the constructor.
   */
  public static MembersInjector<PlaylistMenuController> create(Provider<Bus> bus, Provider<TrackingManager> playlistRepository, Provider<PlaylistsManager> playlistService) {
    return new PlaylistMenuControllerMembersInjector(bus, playlistRepository, playlistService);
  }
}
