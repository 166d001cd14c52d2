/*
 * Fills the two injectable fields of an ArtistPageRelatedFragment once the BusFragment injector
 * has set the inherited ones. The constructor and create only keep the providers. injectMembers
 * throws on a null target, delegates to the supertype injector first, then takes one
 * PeoplesManager and one TrackingManager per call.
 */
package com.belriro.app.ui.fragment.artistpage.related;

import dagger.MembersInjector;

import com.belriro.app.network.managers.PeoplesManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.fragment.BusFragment;

import javax.inject.Provider;

public final class ArtistPageRelatedFragment_MembersInjector
    implements MembersInjector<ArtistPageRelatedFragment> {
  private final MembersInjector<BusFragment> supertypeInjector;
  private final Provider<PeoplesManager> apiProvider;
  private final Provider<TrackingManager> favoritesProvider;

  public ArtistPageRelatedFragment_MembersInjector(
      MembersInjector<BusFragment> supertypeInjector,
      Provider<PeoplesManager> apiProvider,
      Provider<TrackingManager> favoritesProvider) {
    // The asserts only run with Java assertions enabled; without them a null provider is stored
    // and fails inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert favoritesProvider != null;
    this.favoritesProvider = favoritesProvider;
  }

  @Override
  public void injectMembers(ArtistPageRelatedFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype first, so BusFragment's fields are ready before this subclass's fields are
    // assigned.
    supertypeInjector.injectMembers(instance);
    instance.loader = apiProvider.get();
    // favoritesManager must be set before the fragment's FavoriteListener runs, because that
    // listener calls it directly on every Playlist toggle.
    instance.favoritesManager = favoritesProvider.get();
  }

  public static MembersInjector<ArtistPageRelatedFragment> create(
      MembersInjector<BusFragment> supertypeInjector,
      Provider<PeoplesManager> apiProvider,
      Provider<TrackingManager> favoritesProvider) {
    return new ArtistPageRelatedFragment_MembersInjector(
        supertypeInjector, apiProvider, favoritesProvider);
  }
}
