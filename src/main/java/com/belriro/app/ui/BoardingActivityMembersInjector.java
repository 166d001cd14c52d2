/*
 * Dagger members injector for BoardingActivity. It chains to the injector given for
 * ContentActivity, then sets artistLoader from a PeoplesManager provider and followManager from a
 * TrackingManager provider. create builds it. A null instance throws NullPointerException before
 * anything is set.
 */
package com.belriro.app.ui;

import com.belriro.app.network.managers.PeoplesManager;
import com.belriro.app.network.managers.TrackingManager;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills BoardingActivity's own fields after the ContentActivity fields.
 */
public final class BoardingActivityMembersInjector implements MembersInjector<BoardingActivity> {
  private final MembersInjector<ContentActivity> supertypeInjector;

  private final Provider<PeoplesManager> artistLoaderProvider;

  private final Provider<TrackingManager> followManagerProvider;

  public BoardingActivityMembersInjector(MembersInjector<ContentActivity> supertypeInjector, Provider<PeoplesManager> artistLoaderProvider, Provider<TrackingManager> followManagerProvider) {
    // Asserts check only when assertions are enabled. Otherwise a null provider is kept and fails
    // on the first injection.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert artistLoaderProvider != null;
    this.artistLoaderProvider = artistLoaderProvider;
    assert followManagerProvider != null;
    this.followManagerProvider = followManagerProvider;
  }

  @Override
  public void injectMembers(BoardingActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are filled before the subclass fields, so base-class dependencies are in
    // place before BoardingActivity's own.
    supertypeInjector.injectMembers(instance);
    instance.artistLoader = artistLoaderProvider.get();
    instance.followManager = followManagerProvider.get();
  }

  public static MembersInjector<BoardingActivity> create(MembersInjector<ContentActivity> supertypeInjector, Provider<PeoplesManager> artistLoaderProvider, Provider<TrackingManager> followManagerProvider) {
    return new BoardingActivityMembersInjector(supertypeInjector, artistLoaderProvider, followManagerProvider);
  }
}
