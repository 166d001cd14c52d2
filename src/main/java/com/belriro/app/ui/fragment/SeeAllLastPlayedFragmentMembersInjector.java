/*
 * Fills the injected fields of a SeeAllLastPlayedFragment under Dagger's MembersInjector contract.
 * The BusFragment injector runs first for the inherited fields. Then each of the three providers
 * is asked for get() on every injection, and the result is stored in the matching field. The
 * constructor's null checks are asserts, so they act only when the JVM runs with assertions
 * enabled.
 */
package com.belriro.app.ui.fragment;

import dagger.MembersInjector;
import javax.inject.Provider;
import com.belriro.app.network.managers.SearchManager;
import com.belriro.app.network.managers.WatchingManager;
import com.belriro.app.network.managers.TrackingManager;

public final class SeeAllLastPlayedFragmentMembersInjector
    implements MembersInjector<SeeAllLastPlayedFragment> {
  private final MembersInjector<BusFragment> supertypeInjector;
  private final Provider<SearchManager> trackRepositoryProvider;
  private final Provider<WatchingManager> trackLoaderProvider;
  private final Provider<TrackingManager> playlistManagerProvider;

  public SeeAllLastPlayedFragmentMembersInjector(
      MembersInjector<BusFragment> supertypeInjector,
      Provider<SearchManager> trackRepositoryProvider,
      Provider<WatchingManager> trackLoaderProvider,
      Provider<TrackingManager> playlistManagerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert trackRepositoryProvider != null;
    this.trackRepositoryProvider = trackRepositoryProvider;
    assert trackLoaderProvider != null;
    this.trackLoaderProvider = trackLoaderProvider;
    assert playlistManagerProvider != null;
    this.playlistManagerProvider = playlistManagerProvider;
  }

  @Override
  public void injectMembers(SeeAllLastPlayedFragment instance) {
    // A null instance fails at once, before the supertype injector or any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.trackRepository = trackRepositoryProvider.get();
    instance.trackLoader = trackLoaderProvider.get();
    instance.playlistManager = playlistManagerProvider.get();
  }

  /**
   * Static factory that takes the same arguments as the constructor.
   */
  public static MembersInjector<SeeAllLastPlayedFragment> create(
      MembersInjector<BusFragment> supertypeInjector,
      Provider<SearchManager> trackRepositoryProvider,
      Provider<WatchingManager> trackLoaderProvider,
      Provider<TrackingManager> playlistManagerProvider) {
    return new SeeAllLastPlayedFragmentMembersInjector(
        supertypeInjector, trackRepositoryProvider, trackLoaderProvider, playlistManagerProvider);
  }
}
