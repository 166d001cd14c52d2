/*
 * Sets the fragment's injected fields: the BusFragment injector runs first, then bus3,
 * eventRequester and favoriteHelper are each taken from their provider once per injectMembers
 * call, and create builds an injector from the same four arguments as the constructor.
 */
package com.belriro.app.ui.fragment.eventpage;

import com.squareup.otto.Bus;
import com.belriro.app.network.managers.ModulesManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.fragment.BusFragment;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class EventPageFragmentMembersInjector
    implements MembersInjector<EventPageFragment> {
  private final MembersInjector<BusFragment> superMembersInjector;

  private final Provider<Bus> busProvider;

  private final Provider<ModulesManager> networkProvider;

  private final Provider<TrackingManager> favoriteProvider;

  public EventPageFragmentMembersInjector(
      MembersInjector<BusFragment> superMembersInjector,
      Provider<Bus> busProvider,
      Provider<ModulesManager> networkProvider,
      Provider<TrackingManager> favoriteProvider) {
    // These asserts take effect only when assertions are enabled; otherwise a null argument is
    // stored and fails later when injectMembers uses it.
    assert superMembersInjector != null;
    this.superMembersInjector = superMembersInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert networkProvider != null;
    this.networkProvider = networkProvider;
    assert favoriteProvider != null;
    this.favoriteProvider = favoriteProvider;
  }

  @Override
  public void injectMembers(EventPageFragment instance) {
    // A null instance is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superMembersInjector.injectMembers(instance);
    instance.bus3 = busProvider.get();
    // Provider names differ from field names: networkProvider fills eventRequester, and
    // favoriteProvider fills favoriteHelper.
    instance.eventRequester = networkProvider.get();
    instance.favoriteHelper = favoriteProvider.get();
  }

  public static MembersInjector<EventPageFragment> create(
      MembersInjector<BusFragment> superMembersInjector,
      Provider<Bus> busProvider,
      Provider<ModulesManager> networkProvider,
      Provider<TrackingManager> favoriteProvider) {
    return new EventPageFragmentMembersInjector(
        superMembersInjector, busProvider, networkProvider, favoriteProvider);
  }
}
