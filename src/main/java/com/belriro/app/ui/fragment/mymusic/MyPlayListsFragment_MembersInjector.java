/*
 * Fills the injected fields of MyPlayListsFragment through Dagger's MembersInjector. The
 * constructor keeps the BusFragment injector, a PlaylistsManager provider and a TrackingManager
 * provider. injectMembers first injects the BusFragment members, then assigns playlistLoader from
 * the PlaylistsManager provider and playlistMenu from the TrackingManager provider. create returns
 * a new injector built from the same three arguments.
 */
package com.belriro.app.ui.fragment.mymusic;

import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.fragment.BusFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyPlayListsFragment_MembersInjector implements MembersInjector<MyPlayListsFragment> {
  private final MembersInjector<BusFragment> membersInjector;
  private final Provider<PlaylistsManager> repositoryProvider;
  private final Provider<TrackingManager> sessionProvider;

  public MyPlayListsFragment_MembersInjector(
      MembersInjector<BusFragment> membersInjector,
      Provider<PlaylistsManager> repositoryProvider,
      Provider<TrackingManager> sessionProvider) {  
    // The asserts are checked only when assertions are enabled; a null provider otherwise fails
    // later, during injection.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public void injectMembers(MyPlayListsFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass injection runs before the two fields below are assigned.
    membersInjector.injectMembers(instance);
    instance.playlistLoader = repositoryProvider.get();
    instance.playlistMenu = sessionProvider.get();
  }

  public static MembersInjector<MyPlayListsFragment> create(
      MembersInjector<BusFragment> membersInjector,
      Provider<PlaylistsManager> repositoryProvider,
      Provider<TrackingManager> sessionProvider) {  
      return new MyPlayListsFragment_MembersInjector(membersInjector, repositoryProvider, sessionProvider);
  }
}
