/*
 * Fills the single injectable field of an ArtistPageMoreFragment after the BusFragment injector
 * has set the inherited fields. The constructor and create only store the two collaborators.
 * injectMembers throws on a null target, delegates to the supertype injector, then assigns one
 * PeoplesManager from the provider.
 */
package com.belriro.app.ui.fragment.artistpage.related;

import dagger.MembersInjector;

import com.belriro.app.network.managers.PeoplesManager;
import com.belriro.app.ui.fragment.BusFragment;

import javax.inject.Provider;

public final class ArtistPageMoreFragment_MembersInjector
    implements MembersInjector<ArtistPageMoreFragment> {
  private final MembersInjector<BusFragment> supertypeInjector;
  private final Provider<PeoplesManager> apiProvider;

  public ArtistPageMoreFragment_MembersInjector(
      MembersInjector<BusFragment> supertypeInjector,
      Provider<PeoplesManager> apiProvider) {
    // Both asserts only run when Java assertions are enabled; otherwise nulls are stored and fail
    // later in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public void injectMembers(ArtistPageMoreFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Runs before the subclass field is set, so BusFragment's injected state is in place first.
    supertypeInjector.injectMembers(instance);
    // Each injection takes its own get() result from apiProvider and stores it in loader.
    instance.loader = apiProvider.get();
  }

  public static MembersInjector<ArtistPageMoreFragment> create(
      MembersInjector<BusFragment> supertypeInjector,
      Provider<PeoplesManager> apiProvider) {
    return new ArtistPageMoreFragment_MembersInjector(supertypeInjector, apiProvider);
  }
}
