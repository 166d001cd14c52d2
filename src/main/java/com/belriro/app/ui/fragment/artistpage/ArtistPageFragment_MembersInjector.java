/*
 * Fills the injectable fields of an ArtistPageFragment from three providers, after first handing
 * the instance to the BusFragment injector. The constructor and create only store the
 * collaborators; injectMembers does the work. It rejects a null target, runs the supertype
 * injection first so inherited fields are set before the subclass fields, and then calls get()
 * once on each provider, so every injection takes a fresh get() result from each provider.
 */
package com.belriro.app.ui.fragment.artistpage;

import dagger.MembersInjector;

import com.squareup.otto.Bus;
import com.belriro.app.network.managers.PeoplesManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.fragment.BusFragment;

import javax.inject.Provider;

public final class ArtistPageFragment_MembersInjector implements MembersInjector<ArtistPageFragment> {
  private final MembersInjector<BusFragment> supertypeInjector;
  private final Provider<PeoplesManager> apiProvider;
  private final Provider<TrackingManager> settingsProvider;
  private final Provider<Bus> busProvider;

  /**
   * The assert checks only run when Java assertions are enabled; otherwise a null provider is
   * stored and fails on first use inside injectMembers.
   */
  public ArtistPageFragment_MembersInjector(MembersInjector<BusFragment> supertypeInjector,
      Provider<PeoplesManager> apiProvider,
      Provider<TrackingManager> settingsProvider,
      Provider<Bus> busProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert settingsProvider != null;
    this.settingsProvider = settingsProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(ArtistPageFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited BusFragment fields are filled before the fields declared on ArtistPageFragment
    // itself.
    supertypeInjector.injectMembers(instance);
    // The PeoplesManager from apiProvider goes into presenter and the TrackingManager from
    // settingsProvider into favoritesManager; provider and field names differ, so match them by
    // type when changing the wiring.
    instance.presenter = apiProvider.get();
    instance.favoritesManager = settingsProvider.get();
    instance.bus2 = busProvider.get();
  }

  /**
   * Static factory that only forwards its arguments to the constructor.
   */
  public static MembersInjector<ArtistPageFragment> create(
      MembersInjector<BusFragment> supertypeInjector,
      Provider<PeoplesManager> apiProvider,
      Provider<TrackingManager> settingsProvider,
      Provider<Bus> busProvider) {
    return new ArtistPageFragment_MembersInjector(
        supertypeInjector, apiProvider, settingsProvider, busProvider);
  }
}
