/*
 * Injects a SeeAllPlaylistFragment. It first runs the BusFragment injector for the inherited
 * members, then sets contentRequester from a SearchManager provider and playlistService from a
 * TrackingManager provider. The static create factory and the constructor produce the same
 * injector, and injectMembers forwards to injectFragment, which throws on a null fragment.
 */
package com.belriro.app.ui.fragment.seeall;

import dagger.MembersInjector;
import com.belriro.app.network.managers.SearchManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.fragment.BusFragment;
import javax.inject.Provider;

public final class SeeAllPlaylistFragmentInjector
  implements MembersInjector<SeeAllPlaylistFragment>
{
  private final MembersInjector<BusFragment> membersInjector;
  /**
   * Supplies contentRequester; repositoryProvider, below, supplies the TrackingManager for
   * playlistService.
   */
  private final Provider<SearchManager> apiProvider;
  private final Provider<TrackingManager> repositoryProvider;
  
  public static MembersInjector<SeeAllPlaylistFragment> create(MembersInjector<BusFragment> membersInjector, Provider<SearchManager> apiProvider, Provider<TrackingManager> repositoryProvider)
  {
    return new SeeAllPlaylistFragmentInjector(membersInjector, apiProvider, repositoryProvider);
  }
  
  @Override
  public void injectMembers(SeeAllPlaylistFragment fragment)
  {
    injectFragment(fragment);
  }
  
  public SeeAllPlaylistFragmentInjector(MembersInjector<BusFragment> membersInjector, Provider<SearchManager> apiProvider, Provider<TrackingManager> repositoryProvider)
  {
    assert (membersInjector != null);
    this.membersInjector = membersInjector;
    assert (apiProvider != null);
    this.apiProvider = apiProvider;
    assert (repositoryProvider != null);
    this.repositoryProvider = repositoryProvider;
  }
  
  public void injectFragment(SeeAllPlaylistFragment fragment)
  {
    // The null check comes before the superclass injector runs, so a null fragment fails here with
    // this message rather than inside the delegated injector.
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    this.membersInjector.injectMembers(fragment);
    fragment.contentRequester = this.apiProvider.get();
    fragment.playlistService = this.repositoryProvider.get();
  }
}
