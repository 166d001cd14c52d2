/*
 * Injects a MenuFragment in two stages. The BusFragment injector runs first and sets the bus, then
 * three Providers fill the menu adapter and the two manager fields. The constructor arguments are
 * kept as final fields and read again on every injectMembers call, so one injector can serve any
 * number of fragments.
 */
package com.belriro.app.ui.fragment;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.network.managers.WatchingManager;
import com.belriro.app.ui.adapter.MenuAdapter;

public final class MenuFragmentMembersInjector implements MembersInjector<MenuFragment> {
  private final MembersInjector<BusFragment> superInjector;
  private final Provider<MenuAdapter> menuAdapterProvider;
  private final Provider<TrackingManager> playlistManagerProvider;
  private final Provider<WatchingManager> playbackLoaderProvider;

  /**
   * The asserts run only when assertions are enabled; otherwise a null Provider shows up later as
   * a NullPointerException inside injectMembers.
   */
  public MenuFragmentMembersInjector(MembersInjector<BusFragment> superInjector, Provider<MenuAdapter> menuAdapterProvider, Provider<TrackingManager> playlistManagerProvider, Provider<WatchingManager> playbackLoaderProvider) {  
    assert superInjector != null;
    this.superInjector = superInjector;
    assert menuAdapterProvider != null;
    this.menuAdapterProvider = menuAdapterProvider;
    assert playlistManagerProvider != null;
    this.playlistManagerProvider = playlistManagerProvider;
    assert playbackLoaderProvider != null;
    this.playbackLoaderProvider = playbackLoaderProvider;
  }

  @Override
  public void injectMembers(MenuFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    instance.menuAdapter = menuAdapterProvider.get();
    // The Provider names do not match the fields: the TrackingManager from playlistManagerProvider
    // goes to trackLoader, and the WatchingManager from playbackLoaderProvider goes to
    // followLoader.
    instance.trackLoader = playlistManagerProvider.get();
    instance.followLoader = playbackLoaderProvider.get();  
  }

  public static MembersInjector<MenuFragment> create(MembersInjector<BusFragment> superInjector, Provider<MenuAdapter> menuAdapterProvider, Provider<TrackingManager> playlistManagerProvider, Provider<WatchingManager> playbackLoaderProvider) {    
    return new MenuFragmentMembersInjector(superInjector, menuAdapterProvider, playlistManagerProvider, playbackLoaderProvider);
  }
}
