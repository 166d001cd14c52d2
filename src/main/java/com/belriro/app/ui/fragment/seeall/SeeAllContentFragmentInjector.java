/*
 * Fills a SeeAllContentFragment's dependencies. The delegated BusFragment injector sets the
 * inherited members first, and then the fragment's contentRequester field gets a SearchManager
 * from the provider.
 */
package com.belriro.app.ui.fragment.seeall;

import dagger.MembersInjector;
import com.belriro.app.network.managers.SearchManager;
import com.belriro.app.ui.fragment.BusFragment;
import javax.inject.Provider;

public final class SeeAllContentFragmentInjector
  implements MembersInjector<SeeAllContentFragment>
{
  /**
   * Injector for the BusFragment superclass. It runs before this class sets its own field.
   */
  private final MembersInjector<BusFragment> membersInjector;
  private final Provider<SearchManager> apiProvider;
  
  public static MembersInjector<SeeAllContentFragment> create(MembersInjector<BusFragment> membersInjector, Provider<SearchManager> apiProvider)
  {
    return new SeeAllContentFragmentInjector(membersInjector, apiProvider);
  }
  
  @Override
  public void injectMembers(SeeAllContentFragment fragment)
  {
    injectFragment(fragment);
  }
  
  public SeeAllContentFragmentInjector(MembersInjector<BusFragment> membersInjector, Provider<SearchManager> apiProvider)
  {
    // These checks run only when Java assertions are enabled. Without them, a null argument is
    // stored and fails on the first injection.
    assert (membersInjector != null);
    this.membersInjector = membersInjector;
    assert (apiProvider != null);
    this.apiProvider = apiProvider;
  }
  
  public void injectFragment(SeeAllContentFragment fragment)
  {
    if (fragment == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    this.membersInjector.injectMembers(fragment);
    // get() is called on every injection, so each fragment asks the provider afresh. Whether the
    // same SearchManager comes back depends on how the provider is scoped.
    fragment.contentRequester = this.apiProvider.get();
  }
}
