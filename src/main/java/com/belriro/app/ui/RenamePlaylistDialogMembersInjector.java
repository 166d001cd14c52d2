/*
 * Fills RenamePlaylistDialog's injected fields. It first runs the base DialogFragment injector,
 * then sets bus and playlistService from their providers. RenamePlaylistDialog calls the app
 * component's inject from onCreate, which relies on both fields being set before it registers on
 * the Bus and loads playlists.
 */
package com.belriro.app.ui;

import android.support.v4.app.DialogFragment;
import com.belriro.app.network.managers.PlaylistsManager;
import dagger.MembersInjector;
import com.squareup.otto.Bus;
import javax.inject.Provider;

public final class RenamePlaylistDialogMembersInjector implements MembersInjector<RenamePlaylistDialog> {
  private final Provider<Bus> bus;

  private final Provider<PlaylistsManager> playlistService;

  private final MembersInjector<DialogFragment> baseInjector;

  /**
   * Providers are asserted non-null only when assertions are enabled.
   */
  public RenamePlaylistDialogMembersInjector(MembersInjector<DialogFragment> baseInjector, Provider<Bus> bus, Provider<PlaylistsManager> playlistService) {
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert bus != null;
    this.bus = bus;
    assert playlistService != null;
    this.playlistService = playlistService;
  }

  @Override
  public void injectMembers(RenamePlaylistDialog instance) {
    // A null target is rejected with an explicit NullPointerException before any provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The base injector runs before the dialog's own two fields are assigned.
    baseInjector.injectMembers(instance);
    instance.bus = bus.get();
    instance.playlistService = playlistService.get();
  }

  /**
   * Static factory with the constructor's arguments.
   */
  public static MembersInjector<RenamePlaylistDialog> create(MembersInjector<DialogFragment> baseInjector, Provider<Bus> bus, Provider<PlaylistsManager> playlistService) {
    return new RenamePlaylistDialogMembersInjector(baseInjector, bus, playlistService);
  }
}
