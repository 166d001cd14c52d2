/*
 * Sets a BusFragment's bus field from a Provider, after first running the Fragment injector so
 * that members declared higher in the class chain are set before this class's own.
 */
package com.belriro.app.ui.fragment;

import android.support.v4.app.Fragment;
import com.squareup.otto.Bus;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class BusFragmentMembersInjector implements MembersInjector<BusFragment> {
  private final MembersInjector<Fragment> superInjector;
  private final Provider<Bus> busProvider;

  public BusFragmentMembersInjector(MembersInjector<Fragment> superInjector, Provider<Bus> busProvider) {  
    assert superInjector != null;
    this.superInjector = superInjector;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(BusFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    superInjector.injectMembers(instance);
    // Each injection makes a fresh get call, so whether fragments share one Bus depends on the
    // Provider's scope.
    instance.bus = busProvider.get();  
  }

  public static MembersInjector<BusFragment> create(MembersInjector<Fragment> superInjector, Provider<Bus> busProvider) {    
    return new BusFragmentMembersInjector(superInjector, busProvider);
  }
}
