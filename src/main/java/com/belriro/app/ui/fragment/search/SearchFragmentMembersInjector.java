/*
 * Fills a SearchFragment's two manager fields from providers after letting the BusFragment
 * injector fill the inherited members. The constructor and create only store the three
 * collaborators. injectMembers rejects a null fragment, runs the parent injector, then takes one
 * value from each provider per call.
 */
package com.belriro.app.ui.fragment.search;

import com.belriro.app.network.managers.SearchManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.fragment.BusFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class SearchFragmentMembersInjector
    implements MembersInjector<SearchFragment> {
  private final MembersInjector<BusFragment> superMembersInjector;

  private final Provider<SearchManager> searchManagerProvider;

  private final Provider<TrackingManager> trackingManagerProvider;

  public SearchFragmentMembersInjector(
      MembersInjector<BusFragment> superMembersInjector,
      Provider<SearchManager> searchManagerProvider,
      Provider<TrackingManager> trackingManagerProvider) {
    // These asserts only check anything when the JVM runs with assertions enabled.
    assert superMembersInjector != null;
    this.superMembersInjector = superMembersInjector;
    assert searchManagerProvider != null;
    this.searchManagerProvider = searchManagerProvider;
    assert trackingManagerProvider != null;
    this.trackingManagerProvider = trackingManagerProvider;
  }

  @Override
  public void injectMembers(SearchFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The parent injector runs first, so inherited members are set before the search and tracking
    // managers.
    superMembersInjector.injectMembers(instance);
    instance.searchRepository = searchManagerProvider.get();
    instance.favoritesManager = trackingManagerProvider.get();
  }

  public static MembersInjector<SearchFragment> create(
      MembersInjector<BusFragment> superMembersInjector,
      Provider<SearchManager> searchManagerProvider,
      Provider<TrackingManager> trackingManagerProvider) {
    return new SearchFragmentMembersInjector(
        superMembersInjector, searchManagerProvider, trackingManagerProvider);
  }
}
