/*
 * Fills the two injectable fields of an ArtistPageSimilarsFragment after the BusFragment injector
 * has set the inherited ones. The constructor and create only keep the providers; injectMembers
 * throws on a null target, delegates to the supertype injector, then takes one value from each
 * provider per call.
 */
package com.belriro.app.ui.fragment.artistpage;

import dagger.MembersInjector;

import com.belriro.app.network.managers.PeoplesManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.fragment.BusFragment;

import javax.inject.Provider;

public final class ArtistPageSimilarsFragment_MembersInjector
    implements MembersInjector<ArtistPageSimilarsFragment> {
  private final MembersInjector<BusFragment> supertypeInjector;
  private final Provider<PeoplesManager> apiProvider;
  private final Provider<TrackingManager> settingsProvider;

  public ArtistPageSimilarsFragment_MembersInjector(
      MembersInjector<BusFragment> supertypeInjector,
      Provider<PeoplesManager> apiProvider,
      Provider<TrackingManager> settingsProvider) {
    // These asserts only run with Java assertions enabled; without them a null provider is
    // accepted here and fails later in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public void injectMembers(ArtistPageSimilarsFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype injection must come first so the fields BusFragment declares are ready before the
    // subclass fields are assigned.
    supertypeInjector.injectMembers(instance);
    // apiProvider supplies the PeoplesManager for presenter and settingsProvider the
    // TrackingManager for favoritesManager; the names do not line up, so wire by type.
    instance.presenter = apiProvider.get();
    instance.favoritesManager = settingsProvider.get();
  }

  public static MembersInjector<ArtistPageSimilarsFragment> create(
      MembersInjector<BusFragment> supertypeInjector,
      Provider<PeoplesManager> apiProvider,
      Provider<TrackingManager> settingsProvider) {
    return new ArtistPageSimilarsFragment_MembersInjector(
        supertypeInjector, apiProvider, settingsProvider);
  }
}
