/*
 * Fills the dependency fields of an EditPlaylistFragment. The BusFragment injector passed in sets
 * the inherited fields first, then playlistService is taken from the provider; the static create
 * method only wraps the constructor.
 */
package com.belriro.app.ui.fragment.menu;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.ui.fragment.BusFragment;

public final class EditPlaylistFragmentInjector
    implements MembersInjector<EditPlaylistFragment> {
  private final MembersInjector<BusFragment> busFragmentInjector;
  private final Provider<PlaylistsManager> networkClientProvider;

  public EditPlaylistFragmentInjector(
      MembersInjector<BusFragment> busFragmentInjector,
      Provider<PlaylistsManager> networkClientProvider) {
    // These asserts run only when the JVM has assertions enabled, so with them off a null argument
    // is stored and fails later, inside injectMembers.
    assert busFragmentInjector != null;
    this.busFragmentInjector = busFragmentInjector;
    assert networkClientProvider != null;
    this.networkClientProvider = networkClientProvider;
  }

  @Override
  public void injectMembers(EditPlaylistFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited fields are filled before this class's own field, and the provider's get() is
    // called once per injection.
    busFragmentInjector.injectMembers(instance);
    instance.playlistService = networkClientProvider.get();
  }

  public static MembersInjector<EditPlaylistFragment> create(
      MembersInjector<BusFragment> busFragmentInjector,
      Provider<PlaylistsManager> networkClientProvider) {
      return new EditPlaylistFragmentInjector(
      busFragmentInjector, networkClientProvider);
  }
}
