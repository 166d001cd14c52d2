/*
 * Fills the three manager fields of a HomeExploreFragment from providers, after the BusFragment
 * injector has set the base-class members. The constructor asserts that no dependency is null,
 * which only runs with assertions enabled. injectMembers throws NullPointerException for a null
 * fragment. Every call asks each provider again, so sharing of manager instances depends on how
 * the providers are bound.
 */
package com.belriro.app.ui.fragment.home;

import dagger.MembersInjector;
import com.belriro.app.network.managers.ExploreManager;
import com.belriro.app.network.managers.ModulesManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.fragment.BusFragment;
import javax.inject.Provider;

public final class HomeExploreFragmentInjector
    implements MembersInjector<HomeExploreFragment> {

  private final MembersInjector<BusFragment> supertypeInjector;

  private final Provider<ExploreManager> playlistManagerProvider;

  private final Provider<ModulesManager> settingsManagerProvider;

  private final Provider<TrackingManager> managerProvider;

  public HomeExploreFragmentInjector(
      MembersInjector<BusFragment> supertypeInjector,
      Provider<ExploreManager> playlistManagerProvider,
      Provider<ModulesManager> settingsManagerProvider,
      Provider<TrackingManager> managerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert playlistManagerProvider != null;
    this.playlistManagerProvider = playlistManagerProvider;
    assert settingsManagerProvider != null;
    this.settingsManagerProvider = settingsManagerProvider;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  @Override
  public void injectMembers(HomeExploreFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class members are filled first, then the three managers in the order they are declared.
    supertypeInjector.injectMembers(instance);
    instance.playlistManager = playlistManagerProvider.get();
    instance.settingsManager = settingsManagerProvider.get();
    // The TrackingManager provider fills favoriteManager, which the fragment uses to track artists
    // and playlists.
    instance.favoriteManager = managerProvider.get();
  }

  /**
   * Static factory that builds the injector with the same null assertions as the constructor.
   */
  public static MembersInjector<HomeExploreFragment> create(
      MembersInjector<BusFragment> supertypeInjector,
      Provider<ExploreManager> playlistManagerProvider,
      Provider<ModulesManager> settingsManagerProvider,
      Provider<TrackingManager> managerProvider) {  
      return new HomeExploreFragmentInjector(
      supertypeInjector,
      playlistManagerProvider,
      settingsManagerProvider,
      managerProvider);
  }
}
