/*
 * Dagger members injector for LiveStationsFragment. It runs the BusFragment injector on the
 * instance first, then sets stationLoader from its provider. create() builds it from the two
 * dependencies, and the constructor only stores them.
 */
package com.belriro.app.ui.fragment.productpage.live;

import com.belriro.app.network.managers.StationsManager;
import com.belriro.app.ui.fragment.BusFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class LiveStationsFragmentInjector implements MembersInjector<LiveStationsFragment> {
  private final MembersInjector<BusFragment> parentMembersInjector;
  private final Provider<StationsManager> stationLoaderProvider;

  public LiveStationsFragmentInjector(
      MembersInjector<BusFragment> parentMembersInjector,
      Provider<StationsManager> stationLoaderProvider) {
    // These asserts only run when assertions are enabled, so a null argument can otherwise pass
    // through silently.
    assert parentMembersInjector != null;
    this.parentMembersInjector = parentMembersInjector;
    assert stationLoaderProvider != null;
    this.stationLoaderProvider = stationLoaderProvider;
  }

  @Override
  public void injectMembers(LiveStationsFragment instance) {
    if (instance == null) {
      // A null instance is rejected before any field is touched.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The parent runs first so that BusFragment members are in place before stationLoader is set.
    parentMembersInjector.injectMembers(instance);
    // The fragment calls inject in both onCreate and onCreateView, so this line runs twice for one
    // instance.
    instance.stationLoader = stationLoaderProvider.get();
  }

  public static MembersInjector<LiveStationsFragment> create(
      MembersInjector<BusFragment> parentMembersInjector,
      Provider<StationsManager> stationLoaderProvider) {
    return new LiveStationsFragmentInjector(parentMembersInjector, stationLoaderProvider);
  }
}
