/*
 * Fills DiscoverFragment's three injected fields with Dagger's MembersInjector. injectMembers
 * first runs the BusFragment injector, so inherited fields are set before this class's own, and
 * then assigns one value from each provider. The static create method builds the injector from
 * those four dependencies.
 */
package com.belriro.app.ui.fragment.home;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.belriro.app.network.managers.CatalogsManager;
import com.belriro.app.network.managers.ModulesManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.fragment.BusFragment;

public final class DiscoverFragment_MembersInjector implements MembersInjector<DiscoverFragment> {
  private final MembersInjector<BusFragment> superInjector;
  private final Provider<CatalogsManager> repositoryProvider;
  private final Provider<ModulesManager> modulesManagerProvider;
  private final Provider<TrackingManager> favouritesProvider;

  public DiscoverFragment_MembersInjector(
      MembersInjector<BusFragment> superInjector,
      Provider<CatalogsManager> repositoryProvider,
      Provider<ModulesManager> modulesManagerProvider,
      Provider<TrackingManager> favouritesProvider) {
    // Java assert only runs when assertions are enabled, so with them off a null provider is
    // stored and fails later on get.
    assert superInjector != null;
    this.superInjector = superInjector;
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
    assert modulesManagerProvider != null;
    this.modulesManagerProvider = modulesManagerProvider;
    assert favouritesProvider != null;
    this.favouritesProvider = favouritesProvider;
  }

  @Override
  public void injectMembers(DiscoverFragment instance) {
    // Rejects null with an explicit NullPointerException before any provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    // Each call asks the provider again, so whether instances are shared depends on how the
    // providers are scoped.
    instance.repository = repositoryProvider.get();
    instance.modulesManager = modulesManagerProvider.get();
    instance.favourites = favouritesProvider.get();
  }

  public static MembersInjector<DiscoverFragment> create(
      MembersInjector<BusFragment> superInjector,
      Provider<CatalogsManager> repositoryProvider,
      Provider<ModulesManager> modulesManagerProvider,
      Provider<TrackingManager> favouritesProvider) {
    return new DiscoverFragment_MembersInjector(
        superInjector, repositoryProvider, modulesManagerProvider, favouritesProvider);
  }
}
