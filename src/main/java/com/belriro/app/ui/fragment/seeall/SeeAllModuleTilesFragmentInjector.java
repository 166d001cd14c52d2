/*
 * Injects a SeeAllModuleSTilesFragment in two stages. The BusFragment injector sets the inherited
 * members, then two providers fill the fragment's own fields: a TrackingManager goes into
 * playlistService and a ModulesManager into moduleService. create and the public constructor build
 * the same object, and injectMembers forwards to injectFragment.
 */
package com.belriro.app.ui.fragment.seeall;

import dagger.MembersInjector;
import com.belriro.app.network.managers.ModulesManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.fragment.BusFragment;
import javax.inject.Provider;

public final class SeeAllModuleTilesFragmentInjector
  implements MembersInjector<SeeAllModuleSTilesFragment>
{
  private final MembersInjector<BusFragment> membersInjector;
  private final Provider<TrackingManager> apiProvider;
  private final Provider<ModulesManager> repositoryProvider;
  
  public static MembersInjector<SeeAllModuleSTilesFragment> create(MembersInjector<BusFragment> membersInjector, Provider<TrackingManager> apiProvider, Provider<ModulesManager> repositoryProvider)
  {
    return new SeeAllModuleTilesFragmentInjector(membersInjector, apiProvider, repositoryProvider);
  }
  
  @Override
  public void injectMembers(SeeAllModuleSTilesFragment fragment)
  {
    injectFragment(fragment);
  }
  
  public SeeAllModuleTilesFragmentInjector(MembersInjector<BusFragment> membersInjector, Provider<TrackingManager> apiProvider, Provider<ModulesManager> repositoryProvider)
  {
    // The non-null checks are assertions, so they are active only when assertions are enabled.
    assert (membersInjector != null);
    this.membersInjector = membersInjector;
    assert (apiProvider != null);
    this.apiProvider = apiProvider;
    assert (repositoryProvider != null);
    this.repositoryProvider = repositoryProvider;
  }
  
  public void injectFragment(SeeAllModuleSTilesFragment fragment)
  {
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass injection runs before the fragment's own fields are set, the same order every
    // injector here follows.
    this.membersInjector.injectMembers(fragment);
    // Note the pairing: the TrackingManager provider fills playlistService, and the ModulesManager
    // provider fills moduleService.
    fragment.playlistService = this.apiProvider.get();
    fragment.moduleService = this.repositoryProvider.get();
  }
}
