/*
 * Injects a SeeAllPeopleFragment. The delegated BusFragment injector handles the inherited
 * members, then peopleService gets a TrackingManager and contentRequester gets a SearchManager
 * from their providers. injectMembers and injectFragment do the same work, and a null fragment is
 * rejected with a NullPointerException before any provider is touched.
 */
package com.belriro.app.ui.fragment.seeall;

import dagger.MembersInjector;
import com.belriro.app.network.managers.SearchManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.fragment.BusFragment;
import javax.inject.Provider;

public final class SeeAllPeopleFragmentInjector
  implements MembersInjector<SeeAllPeopleFragment>
{
  private final MembersInjector<BusFragment> membersInjector;
  private final Provider<TrackingManager> apiProvider;
  /**
   * Supplies the SearchManager for contentRequester; apiProvider, above, supplies the
   * TrackingManager.
   */
  private final Provider<SearchManager> contentProvider;
  
  public static MembersInjector<SeeAllPeopleFragment> create(MembersInjector<BusFragment> membersInjector, Provider<TrackingManager> apiProvider, Provider<SearchManager> contentProvider)
  {
    return new SeeAllPeopleFragmentInjector(membersInjector, apiProvider, contentProvider);
  }
  
  @Override
  public void injectMembers(SeeAllPeopleFragment fragment)
  {
    injectFragment(fragment);
  }
  
  public SeeAllPeopleFragmentInjector(MembersInjector<BusFragment> membersInjector, Provider<TrackingManager> apiProvider, Provider<SearchManager> contentProvider)
  {
    // These are assertions only. With assertions disabled, a null provider is stored and fails on
    // the first injection.
    assert (membersInjector != null);
    this.membersInjector = membersInjector;
    assert (apiProvider != null);
    this.apiProvider = apiProvider;
    assert (contentProvider != null);
    this.contentProvider = contentProvider;
  }
  
  public void injectFragment(SeeAllPeopleFragment fragment)
  {
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    this.membersInjector.injectMembers(fragment);
    // Both get() calls run on every injection, so each injected fragment asks the providers anew.
    fragment.peopleService = this.apiProvider.get();
    fragment.contentRequester = this.contentProvider.get();
  }
}
