/*
 * Fills the injected fields of MyOfflineFavouritesFragment through Dagger's MembersInjector. The
 * constructor stores the BusFragment injector plus a TrackingManager provider and a
 * ContentsManager provider, in that order. injectMembers runs the BusFragment injector on the
 * instance, then sets session and contentLoader, each from one get() call. create is a static
 * factory with the same parameter order as the constructor.
 */
package com.belriro.app.ui.fragment.mymusic;

import com.belriro.app.network.managers.ContentsManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.fragment.BusFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyOfflineFavouritesFragment_MembersInjector implements MembersInjector<MyOfflineFavouritesFragment> {
  private final MembersInjector<BusFragment> membersInjector;
  private final Provider<TrackingManager> sessionProvider;
  private final Provider<ContentsManager> contentLoaderProvider;

  public MyOfflineFavouritesFragment_MembersInjector(
      MembersInjector<BusFragment> membersInjector,
      Provider<TrackingManager> sessionProvider,
      Provider<ContentsManager> contentLoaderProvider) {  
    // The asserts take effect only with assertions enabled; otherwise a null provider surfaces as
    // a NullPointerException when injecting.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert contentLoaderProvider != null;
    this.contentLoaderProvider = contentLoaderProvider;
  }

  @Override
  public void injectMembers(MyOfflineFavouritesFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // BusFragment fields are filled first, so the fragment's own fields are assigned after its
    // superclass is ready.
    membersInjector.injectMembers(instance);
    instance.session = sessionProvider.get();
    instance.contentLoader = contentLoaderProvider.get();
  }

  public static MembersInjector<MyOfflineFavouritesFragment> create(
      MembersInjector<BusFragment> membersInjector,
      Provider<TrackingManager> sessionProvider,
      Provider<ContentsManager> contentLoaderProvider) {  
      return new MyOfflineFavouritesFragment_MembersInjector(membersInjector, sessionProvider, contentLoaderProvider);
  }
}
