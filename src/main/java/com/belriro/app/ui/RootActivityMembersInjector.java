/*
 * Fills RootActivity's injected fields. It first runs the ContentActivity base injector, then
 * assigns ten fields from providers in a fixed order. Field and parameter names do not match the
 * types they carry, so the types decide: NetworkStatus goes to networkStatus and HeartBeatManager
 * to heartBeatManager. SettingsManager feeds loginHelper, TokenManager networkHelper,
 * ContentsManager contentRepository, DownloadsManager downloadsManager, PlaylistsManager
 * playlistsManager, TrackingManager trackingManager, ControlsManager controlsManager and
 * WatchingManager watchingManager.
 */
package com.belriro.app.ui;

import com.belriro.app.HeartBeatManager;
import com.belriro.app.NetworkStatus;
import com.belriro.app.network.managers.ContentsManager;
import com.belriro.app.network.managers.ControlsManager;
import com.belriro.app.network.managers.DownloadsManager;
import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.network.managers.SettingsManager;
import com.belriro.app.network.managers.TokenManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.network.managers.WatchingManager;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class RootActivityMembersInjector implements MembersInjector<RootActivity> {
  private final Provider<NetworkStatus> dagger1Service;

  private final Provider<HeartBeatManager> dagger2Service;

  private final Provider<SettingsManager> sessionManager;

  private final Provider<TokenManager> userService;

  private final Provider<ContentsManager> networkInfo;

  private final Provider<DownloadsManager> infoProvider;

  private final Provider<PlaylistsManager> playlistService;

  private final Provider<TrackingManager> playlistRepository;

  private final Provider<ControlsManager> settingsStore;

  private final Provider<WatchingManager> adService;

  private final MembersInjector<ContentActivity> baseInjector;

  /**
   * Each parameter is stored in the field of the same type, with null asserts that only take
   * effect when assertions are enabled.
   */
  public RootActivityMembersInjector(MembersInjector<ContentActivity> baseInjector, Provider<NetworkStatus> dagger1Service, Provider<HeartBeatManager> dagger2Service, Provider<SettingsManager> presenter, Provider<TokenManager> clientIdSource, Provider<ContentsManager> playbackLoader, Provider<DownloadsManager> infoProvider, Provider<PlaylistsManager> playlistService, Provider<TrackingManager> connectionHandler, Provider<ControlsManager> controlsLoader, Provider<WatchingManager> adSystem) {
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert dagger1Service != null;
    this.dagger1Service = dagger1Service;
    assert dagger2Service != null;
    this.dagger2Service = dagger2Service;
    assert presenter != null;
    this.sessionManager = presenter;
    assert clientIdSource != null;
    this.userService = clientIdSource;
    assert playbackLoader != null;
    this.networkInfo = playbackLoader;
    assert infoProvider != null;
    this.infoProvider = infoProvider;
    assert playlistService != null;
    this.playlistService = playlistService;
    assert connectionHandler != null;
    this.playlistRepository = connectionHandler;
    assert controlsLoader != null;
    this.settingsStore = controlsLoader;
    assert adSystem != null;
    this.adService = adSystem;
  }

  @Override
  public void injectMembers(RootActivity instance) {
    // A null activity fails here, before the base injector or any provider runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected first; the ten assignments that follow each call get() once
    // per injection.
    baseInjector.injectMembers(instance);
    instance.networkStatus = dagger1Service.get();
    instance.heartBeatManager = dagger2Service.get();
    instance.loginHelper = sessionManager.get();
    instance.networkHelper = userService.get();
    instance.contentRepository = networkInfo.get();
    instance.downloadsManager = infoProvider.get();
    instance.playlistsManager = playlistService.get();
    instance.trackingManager = playlistRepository.get();
    instance.controlsManager = settingsStore.get();
    instance.watchingManager = adService.get();
  }

  /**
   * Static factory that passes all eleven arguments straight to the constructor.
   */
  public static MembersInjector<RootActivity> create(MembersInjector<ContentActivity> baseInjector, Provider<NetworkStatus> dagger1Service, Provider<HeartBeatManager> dagger2Service, Provider<SettingsManager> presenter, Provider<TokenManager> clientIdSource, Provider<ContentsManager> playbackLoader, Provider<DownloadsManager> infoProvider, Provider<PlaylistsManager> playlistService, Provider<TrackingManager> connectionHandler, Provider<ControlsManager> controlsLoader, Provider<WatchingManager> adSystem) {
    return new RootActivityMembersInjector(baseInjector, dagger1Service, dagger2Service, presenter, clientIdSource, playbackLoader, infoProvider, playlistService, connectionHandler, controlsLoader, adSystem);
  }
}
