/*
 * Fills the injected fields of MyFavouritesFragment through Dagger's MembersInjector. The
 * constructor keeps the BusFragment injector and two providers. injectMembers runs the BusFragment
 * injector on the instance first, then sets contentLoader and session from one get() call on each
 * provider. create is a static factory that takes the same arguments as the constructor.
 */
package com.belriro.app.ui.fragment.mymusic;

import com.belriro.app.network.managers.ContentsManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.fragment.BusFragment;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyFavouritesFragment_MembersInjector implements MembersInjector<MyFavouritesFragment> {
  private final MembersInjector<BusFragment> membersInjector;
  private final Provider<ContentsManager> contentLoaderProvider;
  private final Provider<TrackingManager> sessionProvider;

  public MyFavouritesFragment_MembersInjector(
      MembersInjector<BusFragment> membersInjector,
      Provider<ContentsManager> contentLoaderProvider,
      Provider<TrackingManager> sessionProvider) {  
    // These asserts run only when the JVM has assertions enabled; without them, a null argument
    // shows up later as a NullPointerException inside injectMembers.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contentLoaderProvider != null;
    this.contentLoaderProvider = contentLoaderProvider;
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public void injectMembers(MyFavouritesFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields declared in BusFragment are filled before this class's own fields.
    membersInjector.injectMembers(instance);
    instance.contentLoader = contentLoaderProvider.get();
    instance.session = sessionProvider.get();
  }

  public static MembersInjector<MyFavouritesFragment> create(
      MembersInjector<BusFragment> membersInjector,
      Provider<ContentsManager> contentLoaderProvider,
      Provider<TrackingManager> sessionProvider) {  
      return new MyFavouritesFragment_MembersInjector(membersInjector, contentLoaderProvider, sessionProvider);
  }
}
