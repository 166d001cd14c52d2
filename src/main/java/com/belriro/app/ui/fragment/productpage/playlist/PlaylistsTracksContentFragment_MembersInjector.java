/*
 * Fills PlaylistsTracksContentFragment's injected field. injectMembers runs the BusFragment
 * injector for the inherited members first, then sets presenter from the PlaylistsManager
 * provider; create builds an injector from the same two arguments.
 */
package com.belriro.app.ui.fragment.productpage.playlist;

import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.ui.fragment.BusFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PlaylistsTracksContentFragment_MembersInjector implements MembersInjector<PlaylistsTracksContentFragment> {
  private final MembersInjector<BusFragment> membersInjector;
  private final Provider<PlaylistsManager> playlistsManagerProvider;

  public PlaylistsTracksContentFragment_MembersInjector(
      MembersInjector<BusFragment> membersInjector,
      Provider<PlaylistsManager> playlistsManagerProvider) {
    // The asserts check only when assertions are enabled; otherwise nulls are stored as given.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert playlistsManagerProvider != null;
    this.playlistsManagerProvider = playlistsManagerProvider;
  }

  @Override
  public void injectMembers(PlaylistsTracksContentFragment instance) {
    // A null fragment throws a NullPointerException before anything is injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    membersInjector.injectMembers(instance);
    // The provider is asked again on every injection; which instance it returns depends on its
    // scope.
    instance.presenter = playlistsManagerProvider.get();
  }

  public static MembersInjector<PlaylistsTracksContentFragment> create(MembersInjector<BusFragment> membersInjector, Provider<PlaylistsManager> playlistsManagerProvider) {  
      return new PlaylistsTracksContentFragment_MembersInjector(membersInjector, playlistsManagerProvider);
  }
}
