package com.belriro.app.ui;

import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.network.managers.TrackingManager;
import com.squareup.otto.Bus;
import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Has no base injector, so only the three fields below are filled.
 */
public final class ContentMenuControllerMembersInjector implements MembersInjector<ContentMenuController> {
  private final Provider<Bus> busProvider;

  private final Provider<TrackingManager> userInfoProvider;

  private final Provider<PlaylistsManager> mediaStateProvider;

  public ContentMenuControllerMembersInjector(Provider<Bus> busProvider, Provider<TrackingManager> userInfoProvider, Provider<PlaylistsManager> mediaStateProvider) {
    assert busProvider != null;
    this.busProvider = busProvider;
    assert userInfoProvider != null;
    this.userInfoProvider = userInfoProvider;
    assert mediaStateProvider != null;
    this.mediaStateProvider = mediaStateProvider;
  }

  @Override
  public void injectMembers(ContentMenuController instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.bus = busProvider.get();
    instance.userInfo = userInfoProvider.get();
    instance.mediaState = mediaStateProvider.get();
  }

  public static MembersInjector<ContentMenuController> create(Provider<Bus> busProvider, Provider<TrackingManager> userInfoProvider, Provider<PlaylistsManager> mediaStateProvider) {
    return new ContentMenuControllerMembersInjector(busProvider, userInfoProvider, mediaStateProvider);
  }
}
