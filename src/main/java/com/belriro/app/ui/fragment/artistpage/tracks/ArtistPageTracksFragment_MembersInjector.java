/*
 * Fills the single injectable field of an ArtistPageTracksFragment after the BusFragment injector
 * has set the inherited ones. The constructor and create only store the two collaborators.
 * injectMembers throws on a null target, delegates to the supertype injector, then assigns one
 * PeoplesManager from the provider.
 */
package com.belriro.app.ui.fragment.artistpage.tracks;

import dagger.MembersInjector;

import com.belriro.app.network.managers.PeoplesManager;
import com.belriro.app.ui.fragment.BusFragment;

import javax.inject.Provider;

public final class ArtistPageTracksFragment_MembersInjector
    implements MembersInjector<ArtistPageTracksFragment> {
  private final MembersInjector<BusFragment> supertypeInjector;
  private final Provider<PeoplesManager> apiProvider;

  public ArtistPageTracksFragment_MembersInjector(
      MembersInjector<BusFragment> supertypeInjector,
      Provider<PeoplesManager> apiProvider) {
    // These asserts only run when Java assertions are enabled; otherwise a null provider is kept
    // and fails on use.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public void injectMembers(ArtistPageTracksFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited BusFragment fields are filled before tracksLoader.
    supertypeInjector.injectMembers(instance);
    // The fragment calls injection from both onCreate and onCreateView, so this runs twice and
    // tracksLoader is reassigned on the second call.
    instance.tracksLoader = apiProvider.get();
  }

  public static MembersInjector<ArtistPageTracksFragment> create(
      MembersInjector<BusFragment> supertypeInjector,
      Provider<PeoplesManager> apiProvider) {
    return new ArtistPageTracksFragment_MembersInjector(supertypeInjector, apiProvider);
  }
}
