/*
 * Injects an ArtistsFragment: the BusFragment injector runs first, then three manager fields are
 * filled from their providers. The providers are stored once at construction, through create or
 * the constructor, and asked for a value on every injectMembers call.
 */
package com.belriro.app.ui.fragment.home;

import com.belriro.app.network.managers.ModulesManager;
import com.belriro.app.network.managers.PeoplesManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.fragment.BusFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ArtistsFragmentMembersInjector implements MembersInjector<ArtistsFragment> {
  private final MembersInjector<BusFragment> supertypeInjector;
  private final Provider<PeoplesManager> artistLoaderProvider;
  private final Provider<ModulesManager> featuredLoaderProvider;
  private final Provider<TrackingManager> favoriteManagerProvider;

  public ArtistsFragmentMembersInjector(
      MembersInjector<BusFragment> supertypeInjector,
      Provider<PeoplesManager> artistLoaderProvider,
      Provider<ModulesManager> featuredLoaderProvider,
      Provider<TrackingManager> favoriteManagerProvider) {
    // These assert checks run only when the JVM has assertions enabled; otherwise a null provider
    // is stored and fails later with a NullPointerException inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert artistLoaderProvider != null;
    this.artistLoaderProvider = artistLoaderProvider;
    assert featuredLoaderProvider != null;
    this.featuredLoaderProvider = featuredLoaderProvider;
    assert favoriteManagerProvider != null;
    this.favoriteManagerProvider = favoriteManagerProvider;
  }

  @Override
  public void injectMembers(ArtistsFragment instance) {
    // A null target is rejected before any provider is touched, so nothing is injected partly.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass fields are injected before this class's own, so fields inherited from BusFragment
    // are set first; each get may return a new or a shared instance, as the provider decides.
    supertypeInjector.injectMembers(instance);
    instance.artistLoader = artistLoaderProvider.get();
    instance.featuredLoader = featuredLoaderProvider.get();
    instance.favoriteManager = favoriteManagerProvider.get();
  }

  public static MembersInjector<ArtistsFragment> create(
      MembersInjector<BusFragment> supertypeInjector,
      Provider<PeoplesManager> artistLoaderProvider,
      Provider<ModulesManager> featuredLoaderProvider,
      Provider<TrackingManager> favoriteManagerProvider) {
    return new ArtistsFragmentMembersInjector(
        supertypeInjector,
        artistLoaderProvider,
        featuredLoaderProvider,
        favoriteManagerProvider);
  }
}
