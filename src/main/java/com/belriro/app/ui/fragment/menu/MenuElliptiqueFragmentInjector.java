package com.belriro.app.ui.fragment.menu;

import dagger.MembersInjector;
import javax.inject.Provider;

import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.ui.fragment.BusFragment;

public final class MenuElliptiqueFragmentInjector
    implements MembersInjector<MenuElliptiqueFragment> {
  private final MembersInjector<BusFragment> busFragmentInjector;
  private final Provider<PlaylistsManager> networkClientProvider;
  private final Provider<TrackingManager> userProfileProvider;

  public MenuElliptiqueFragmentInjector(
      MembersInjector<BusFragment> busFragmentInjector,
      Provider<PlaylistsManager> networkClientProvider,
      Provider<TrackingManager> userProfileProvider) {
    // Asserts only run with -ea. Otherwise a null provider fails at the first injectMembers call.
    assert busFragmentInjector != null;
    this.busFragmentInjector = busFragmentInjector;
    assert networkClientProvider != null;
    this.networkClientProvider = networkClientProvider;
    assert userProfileProvider != null;
    this.userProfileProvider = userProfileProvider;
  }

  @Override
  public void injectMembers(MenuElliptiqueFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    busFragmentInjector.injectMembers(instance);
    // get is called on each injection. Whether the same manager comes back each time depends on
    // the provider's scope.
    instance.networkClient = networkClientProvider.get();
    instance.userProfile = userProfileProvider.get();
  }

  public static MembersInjector<MenuElliptiqueFragment> create(
      MembersInjector<BusFragment> busFragmentInjector,
      Provider<PlaylistsManager> networkClientProvider,
      Provider<TrackingManager> userProfileProvider) {
      return new MenuElliptiqueFragmentInjector(
      busFragmentInjector, networkClientProvider, userProfileProvider);
  }
}
