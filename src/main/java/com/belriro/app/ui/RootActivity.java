/*
 * Hosts the app's main screen: a root fragment container, an optional drawer, a connection status
 * bar and one player overlay that switches between a full-width player bar and a small draggable
 * mini player. onCreate starts and binds VideoPlayerService. From then on the play methods turn
 * lists of Content into PlayerModel lists and hand them to the service through launchPlayer. Each
 * model carries a video URL at the stored quality (or an artwork video for visitors), an optional
 * audio-only stream and thumbnail sprites. launchPlayer also keeps its arguments as pending state,
 * which onResume reads to reopen the player. Otto bus events from fragments and managers drive
 * most transitions: showing or hiding the mini player, starting content, concert and playlist
 * playback, and showing geolocation, second-stream and logout dialogs. Network and token callbacks
 * refresh tokens, update the status bar and fall back to My Music when the device is offline.
 */
package com.belriro.app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.MediaRouteButton;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.core.CrashlyticsCore;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.microsoft.azure.engagement.EngagementAgent;
import com.squareup.otto.Subscribe;
import com.brarolix.wedownloadmanager.DownloadStatus;
import com.brarolix.weplayer.PlayerEventListener;
import com.brarolix.weplayer.PlayerModel;
import com.brarolix.weplayer.PlayerModelAudioOnly;
import com.brarolix.weplayer.PlayerModelSprite;
import com.brarolix.weplayer.PlayerModelSpritePosition;
import com.brarolix.weplayer.PlayerModelVideo;
import com.brarolix.weplayer.WePlayer;
import com.brarolix.weplayer.video.VideoPlayerFragment;
import com.brarolix.weplayer.video.live.LivePlayerFragment;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.HeartBeatManager;
import com.belriro.app.NetworkStatus;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.chromecast.CastIntentFactory;
import com.belriro.app.chromecast.CastManager;
import com.belriro.app.database.FavoritesDatabase;
import com.belriro.app.database.PlaylistsDatabase;
import com.belriro.app.download.ContentDownloadManager;
import com.belriro.app.download.OfflineDownloads;
import com.belriro.app.model.ApiError;
import com.belriro.app.model.ApiFailure;
import com.belriro.app.model.AuthToken;
import com.belriro.app.model.ContentDetails;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.SessionId;
import com.belriro.app.api.AppConfigResponse;
import com.belriro.app.api.StreamCharacteristics;
import com.belriro.app.api.SyncData;
import com.belriro.app.api.UserSnapshot;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.SpritePosition;
import com.belriro.app.model.content.Stream;
import com.belriro.app.network.ListenerContainer;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.ResponseWrapper;
import com.belriro.app.network.logging.PlayerLogReporter;
import com.belriro.app.network.managers.ContentsManager;
import com.belriro.app.network.managers.ControlsManager;
import com.belriro.app.network.managers.DownloadsManager;
import com.belriro.app.network.managers.PlaylistsManager;
import com.belriro.app.network.managers.SettingsManager;
import com.belriro.app.network.managers.TokenManager;
import com.belriro.app.network.managers.TrackingManager;
import com.belriro.app.network.managers.WatchingManager;
import com.belriro.app.network.model.ActiveFlag;
import com.belriro.app.network.model.ChannelHolder;
import com.belriro.app.network.model.ContentBundle;
import com.belriro.app.network.model.EmptyBody;
import com.belriro.app.network.model.EmptyCallback;
import com.belriro.app.network.model.EmptyEvent;
import com.belriro.app.network.model.EmptyPing;
import com.belriro.app.network.model.EmptyResponse;
import com.belriro.app.network.model.EmptyResult;
import com.belriro.app.network.model.EmptyToken;
import com.belriro.app.network.model.EnabledFlag;
import com.belriro.app.network.model.FavouriteState;
import com.belriro.app.network.model.FlagHolder;
import com.belriro.app.network.model.LabeledTimestamp;
import com.belriro.app.network.model.ProfileHolder;
import com.belriro.app.network.model.RetrofitErrorHolder;
import com.belriro.app.network.model.SettingsHolder;
import com.belriro.app.network.model.ShowListFlagged;
import com.belriro.app.network.model.ShowResponse;
import com.belriro.app.network.model.TimedFlag;
import com.belriro.app.network.model.TimeoutHolder;
import com.belriro.app.network.model.ToggleState;
import com.belriro.app.network.model.TrackHolder;
import com.belriro.app.network.model.TrackItem;
import com.belriro.app.network.model.TrackPage;
import com.belriro.app.network.model.TrackRequest;
import com.belriro.app.service.VideoPlayerService;
import com.belriro.app.ui.fragment.MenuFragment;
import com.belriro.app.ui.fragment.PlayerFragment;
import com.belriro.app.ui.fragment.SettingsFragment;
import com.belriro.app.ui.fragment.artistpage.ArtistPageFragment;
import com.belriro.app.ui.fragment.eventpage.EventPageFragment;
import com.belriro.app.ui.fragment.SeeAllLastPlayedFragment;
import com.belriro.app.model.Collection;
import com.belriro.app.ui.fragment.home.HomeFragment;
import com.belriro.app.ui.fragment.menu.MenuElliptiqueFragment;
import com.belriro.app.ui.fragment.mymusic.MyMusicFragment;
import com.belriro.app.ui.fragment.mymusic.MyNewMusicFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageBaseFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageContentFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageFragment;
import com.belriro.app.ui.fragment.productpage.ProductPageLiveFragment;
import com.belriro.app.ui.fragment.productpage.ProductPagePlaylistFragment;
import com.belriro.app.ui.fragment.search.SearchFragment;
import com.belriro.app.ui.listener.PlayerListener;
import com.belriro.app.ui.listener.PlayerView;
import com.belriro.app.ui.view.IntroAnimator;
import com.belriro.app.ui.view.TutorialAudioDialog;
import com.belriro.app.ui.view.TutorialEllipsisDialog;
import com.belriro.app.ui.view.VisitorDialog;
import com.belriro.app.ui.view.callbacks.IntroController;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.DrmErrorHandler;
import com.belriro.app.utils.PrefKeys;
import com.belriro.app.utils.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import timber.log.Timber;

public class RootActivity extends ContentActivity implements PlayerEventListener, CastManager.CastListener, NetworkMonitor.NetworkStateListener, ListenerContainer.ItemListener, ListenerContainer.ResultCallbacks, PlayerView, DownloadDialog.DownloadDialogListener {

    /**
     * Stays null until onServiceConnected runs, which happens some time after bindService returns.
     * For that reason every use checks for null, and a launchPlayer call made before the bind
     * completes only records pending state.
     */
    private VideoPlayerService videoPlayerService;
    /**
     * Set by onPlayerLoading when the player tutorial is due but the device is in landscape. The
     * next onConfigurationChanged that reports portrait clears it and runs
     * handleOrientationPlayer.
     */
    private boolean pendingOrientationChange = false;

    public VideoPlayerService getPlayerService() {
        return videoPlayerService;
    }

    /**
     * Not read by any method shown in this class.
     */
    NetworkStatus networkStatus;

    /**
     * Null-checked in onNetworkStateChanged, where it refreshes the public token for visitors and
     * the private token for everyone else.
     */
    TokenManager networkHelper;

    /**
     * The four direction strings are matched with equals in hideMiniPlayer's animation listener to
     * pick the slide. Any other string hides the mini player with no slide.
     */
    public static String directionLeft = "left";
    public static String directionRight = "right";
    public static String directionTop = "top";
    public static String directionBottom = "bottom";
    /**
     * Public and static, so its value outlives the instance and other classes can read it.
     * onCreate resets it to false. showMiniPlayer sets it, and showPlayerBar, hideMiniPlayer, the
     * drag handlers and EmptyPing clear it. Several handlers branch on it to treat the overlay as
     * mini player or full player bar.
     */
    public static boolean miniPlayerMode = false;
    private FrameLayout playerLoadingView;
    /**
     * Computed once when the class loads. Raw touch movement beyond this many pixels from the
     * touch-down point counts as a drag gesture in handlePlayerBarDrag and handleMiniPlayerDrag.
     */
    private static int dragThresholdPx = AppUtils.dpToPx(20.0F);
    /**
     * Sets the length of the four slide-out animations. It is also the duration showMiniPlayer
     * gives the overlay animator before revealing the mini player.
     */
    private static int animationDurationMs = 150;

    @Nullable
    @Bind(R.id.activity_base_drawer_layout)
    DrawerLayout mDrawerLayout;
    @Bind(R.id.transitions_container)
    public LinearLayout mTransitionContainer;
    @Bind(R.id.progress_status_connection)
    public View mProgressBarConnection;
    @Bind(R.id.bar_status_connection)
    public View mStatusBarConnection;
    @Bind(R.id.text_status_connection)
    public TextView mStatusBarTextConnection;
    @Bind(R.id.subscribe_layout)
    public View visitorButton;
    /**
     * Resized together with the overlay in updatePlayerLayout. It is shown at the end of
     * showPlayerBar's animation and hidden in mini-player mode and whenever the player is
     * released.
     */
    private ImageView audioOnlyImageView;


    /**
     * Started by onPlayerLoading when the current stream carries heartbeat data. It is stopped
     * when the mini player is hidden and on EmptyPing.
     */
    HeartBeatManager heartBeatManager;

    /**
     * Both hold the empty string until onResume copies the stored stream characteristics: userId
     * receives the protocol and userType the DRM value.
     */
    private String userId = "";
    private String userType = "";

    SettingsManager loginHelper;

    ContentsManager contentRepository;

    PlaylistsManager playlistsManager;

    TrackingManager trackingManager;

    DownloadsManager downloadsManager;

    ControlsManager controlsManager;

    WatchingManager watchingManager;

    /**
     * Static, so it survives the activity. The play methods set it to the item being started.
     * releasePlayers sets it to null, and onResume puts back lastContent. onContentPlayed and
     * playConcertContents read its type and live flag to choose how to launch.
     */
    private static Content currentContent;

    /**
     * Set by setPlaylistIndex, playConcertList and the TrackRequest handler to the item actually
     * chosen inside a list. Outside the class it is read only through getCurrentPlayingContent.
     */
    private static Content currentPlayingContent;
    /**
     * Written by launchPlayer with the index it launched at.
     */
    private int selectedIndex = 0;
    /**
     * Set by the list-play methods to the list they were given. setPlaylistIndex indexes into it,
     * so a list play must have run before that method is called.
     */
    private List<Content> currentContentList;
    /**
     * Starts as an empty list. The list-play methods replace it with the caller's list,
     * playContent appends to it, and hideMiniPlayer clears it. It is passed to the service on
     * every loadPlayback and copied into the cast intent in onCastConnected.
     */
    private List<Content> currentPlaylist = new ArrayList<>();
    /**
     * Models and sprites from the last list build. The TrackRequest handler relaunches with them,
     * and onContentPlayed and playConcertContents rebuild them.
     */
    private List<PlayerModel> currentPlayerModels = null;
    private List<PlayerModelSprite> currentSprites = null;
    /**
     * Set only by onContentPlayed for concert content, and set back to null by the list builders.
     * playConcertContents launches only while it is non-null.
     */
    private PlayerModel currentPlayerModel = null;
    /**
     * The pending fields copy the arguments of the last launchPlayer call, even when the service
     * was not bound yet. onResume writes the DRM player's position into pendingModels at
     * pendingIndex before it reopens the page.
     */
    private int pendingIndex;
    private boolean pendingOfflineFlag;
    private boolean pendingIsLive;
    private List<PlayerModel> pendingModels;
    private List<PlayerModelSprite> pendingSprites;
    private PlayerModel pendingModel;
    /**
     * Holds currentContent as it was at the last launch. onResume copies it back into
     * currentContent, because releasePlayers may have cleared that static in the meantime.
     */
    private Content lastContent;

    /**
     * Compared with "playlist", "offlines" and "favourites" to choose the page that opens when the
     * mini player expands or the activity resumes. Any other value, including "content", opens the
     * content page.
     */
    private String currentSourceType;
    private Playlist currentPlaylistSource;
    /**
     * The download records that match the list given to playOfflineList. The offline page is
     * reopened with them.
     */
    private List<ContentDetails> offlineItems = new ArrayList<>();

    /**
     * Set by playConcertContents. When true, onContentPlayed launches the whole concert model list
     * instead of a single model.
     */
    public boolean isConcertMode = false;

    /**
     * When true, the non-concert branch of onContentPlayed still builds and stores its model but
     * does not launch the player.
     */
    private boolean suppressPlayback = false;
    private boolean castPending = false;

    @Bind(R.id.activity_root_include_player)
    public RelativeLayout miniPlayerInclude;
    @Bind(R.id.fragment_player_miniplayer)
    public RelativeLayout playerInclude;
    @Bind(R.id.mini_player_layout)
    public RelativeLayout backgroundMiniplayer;
    @Bind(R.id.miniplayer_progress)
    public ProgressBar mMiniplayerProgress;
    @Bind(R.id.miniplayer_progress_tablet)
    public ProgressBar mMiniplayerProgressTab;
    @Bind(R.id.miniplayer_title)
    public TextView miniplayerTitle;
    @Bind(R.id.miniplayer_artistname)
    public TextView miniplayerArtistName;
    @Bind(R.id.miniplayer_close)
    public ImageView miniplayerclose;
    @Bind(R.id.miniplayer_info)
    public LinearLayout miniplayerInfo;
    @Bind(R.id.mini_player_placeholder)
    public ImageView holderAudioOnlyMiniplayer;
    private CastManager castController;
    /**
     * Set to true by showPlayerBar just before its reveal animation and to false by EmptyPing. A
     * reveal that ends after EmptyPing has reset the overlay therefore does not show the player
     * again.
     */
    private boolean miniPlayerDragging;

    @Nullable
    @Bind(R.id.player)
    public FrameLayout playerFrame;
    /**
     * setPlayerFragment kills the live fragment before installing a video one, and setVideoPlayer
     * does the reverse, so at most one of the two is held after either call.
     */
    private PlayerFragment videoPlayerFragment;
    private LivePlayerFragment livePlayerFragment;
    /**
     * Whether the player goes on to the next item of the playlist; VideoPlayerService reads it
     * when an item ends, and onAutoPlayChanged sets it.
     */
    public static boolean autoPlayNext = true;
    /**
     * Cleared by the concert page and the live stations page when they open on other content.
     */
    public boolean restoreContent = true;
    /**
     * Written through setRestoreStations.
     */
    private boolean restoreStations = true;
    /**
     * Kept so that onPlayerError shows a new error dialog only when the previous one is gone or no
     * longer showing.
     */
    private AlertDialog errorDialog;

    /**
     * The raw coordinates where the last ACTION_DOWN landed. Drag thresholds and finger-following
     * margins are measured from this point.
     */
    private int touchStartX;
    private int touchStartY;
    /**
     * True from ACTION_DOWN until a drag resolves into an action or the finger lifts. ACTION_MOVE
     * and ACTION_UP events are ignored while it is false.
     */
    private boolean isDragging;
    /**
     * The overlay margins saved at ACTION_DOWN, and at the end of showMiniPlayer. They are the
     * rest position that a cancelled drag, hideMiniPlayer and EmptyPing restore.
     */
    private int savedLeftMargin;
    private int savedTopMargin;
    private int savedRightMargin;
    private int savedBottomMargin;

    /**
     * True between onServiceConnected and either onServiceDisconnected or onDestroy. onDestroy
     * releases the players only when it is set.
     */
    boolean serviceBound = false;

    private ServiceConnection playerServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Timber.d("Service Init");
            // The cast to LocalBinder works because the service runs in the same process and
            // returns its own binder. The service itself is then taken from that binder.
            VideoPlayerService.LocalBinder binder = (VideoPlayerService.LocalBinder) service;
            videoPlayerService = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            Timber.i("NOTIF onServiceDisconnected");
            // A disconnect from the service removes the player fragments and clears the playing
            // state, as if the user had closed the player.
            releasePlayers();
            serviceBound = false;
        }
    };
    /**
     * Set when the user accepts "get full access" in the controls dialog. onEvent(SessionId)
     * performs the register hand-off only while this is set.
     */
    private boolean isRegisterPending = false;

    /**
     * At most one second-stream dialog exists at a time. Its OK button and onPause dismiss it and
     * set this back to null, so a later event can show it again.
     */
    private AlertDialog secondStreamDialog = null;

    @Override
    @TargetApi(23)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles the result for request code 101. The overlay permission check uses the API 23
        // Settings.canDrawOverlays, which is why the method is annotated for that level. With
        // permission the service shows its picture-in-picture view; without it a toast is shown.
        // Any other request code is ignored.
        if (requestCode == 101) {
            if (Settings.canDrawOverlays(this)) {
                if (videoPlayerService != null)
                    videoPlayerService.showPipView();
            } else
                ToastHelper.showShortToast(this, "Can't initialize picture in picture");
        }
    }

    /**
     * Set in onSaveInstanceState and cleared in onResume. handleNetworkChange and onCloseRequested
     * skip their fragment changes while it is true, since fragment transactions committed after
     * the state is saved would throw.
     */
    private boolean stateSaved = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The mere presence of the GEOLOC_ERROR key, whatever its value, shows the geolocation
        // dialog.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("GEOLOC_ERROR")) {
                showGeolocError();
            }
        }
        super.onCreate(savedInstanceState);
        // The layout is inflated into rootView before ButterKnife.bind, because every bound view
        // id lives in activity_root.
        this.getLayoutInflater().inflate(R.layout.activity_root, rootView);
        Intent serviceIntent = new Intent(this, VideoPlayerService.class);
        // startService keeps the service running independently of this binding. bindService
        // delivers the binder asynchronously, so videoPlayerService is still null for the rest of
        // onCreate.
        startService(serviceIntent);
        bindService(serviceIntent, playerServiceConnection, Context.BIND_AUTO_CREATE);
        ButterKnife.bind(this);
        // Resets the static, because an earlier instance may have left it set to true.
        miniPlayerMode = false;
        // Hands the status views to the base class, which draws the connection bar through
        // updateConnectionBar.
        bindStatusViews(mTransitionContainer, mStatusBarConnection,
                mStatusBarTextConnection, mProgressBarConnection);

        final View firstConnectBack = findViewById(R.id.tuto_firstConnectBack);
        // While the home tutorial has not been seen, its backdrop is shown and
        // FavouriteState(true) is posted. onEvent(FavouriteState) answers true by locking the
        // drawer closed and false by unlocking it.
        if (!AppPrefs.isTutorialHome(this)) {
            firstConnectBack.setVisibility(View.VISIBLE);
            bus.post(new FavouriteState(true));
        } else {
            firstConnectBack.setVisibility(View.GONE);
            bus.post(new FavouriteState(false));
        }


        // Placed before the first use of the manager fields in the account branch below.
        BelriRoApplication.getInstance().getAppComponent().inject(this);


        // The player overlay and both progress bars stay hidden until a show method reveals them.
        miniPlayerInclude.setVisibility(View.GONE);
        mMiniplayerProgress.setVisibility(View.GONE);
        mMiniplayerProgressTab.setVisibility(View.GONE);

        // This first listener consumes every touch and routes it to onViewTouch. showMiniPlayer
        // replaces it with one that routes touches only in mini-player mode, and showPlayerBar
        // removes it.
        miniPlayerInclude.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                onViewTouch(view, motionEvent);
                return true;
            }
        });
        audioOnlyImageView = (ImageView) findViewById(R.id.imgPlayerAudioOnly);
        audioOnlyImageView.setVisibility(View.INVISIBLE);
        holderAudioOnlyMiniplayer.setVisibility(View.INVISIBLE);
        // For a signed-in user who is online, settings are fetched, the local playlist and
        // favourite tables are emptied, and both are requested again. onEvent(ContentBundle) and
        // onEvent(TrackPage) refill the tables as the answers arrive.
        if (!AppPrefs.isVisitorMode(this)) {
            visitorButton.setVisibility(View.GONE);
            if (NetworkMonitor.isNetworkConnected()) {
                loginHelper.fetchSettings(AppPrefs.getAccessToken(this), this);
                loginHelper.fetchUserSettings(AppPrefs.getAccessToken(this));
                PlaylistsDatabase.getInstance(this).clearPlaylists();
                FavoritesDatabase.getInstance(this).clearFavorites();
                // The filter string is passed through unchanged. onEvent(ContentBundle) repeats
                // the same request with the same string.
                playlistsManager.loadMyPlaylistPage("type::(edito|user)");
                // The identity hash tags the favourites request, so onEvent(TrackPage) only
                // handles pages requested by this instance.
                trackingManager.loadFavourites(true, System.identityHashCode(this));
            }
        } else {
            // visitor mode
            visitorButton.setVisibility(View.VISIBLE);
            visitorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The purchase-path flag read here is the one onEvent(SettingsHolder) stores
                    // from the fetched settings.
                    if (AppPrefs.isPurchasePath(RootActivity.this)) {
                        openRegisterPage();
                    } else {
                        new AlertDialog.Builder(RootActivity.this, R.style.BlackDialog)
                                .setMessage(getString(R.string.VIS_alert_Geoloc))
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            });
        }
        Fragment mainFragment;

        // -1 means that no tab was requested, so HomeFragment gets no arguments and opens on its
        // own default tab.
        int pager = -1;
        boolean needMyMusicFragment = false;
        if (getIntent() != null && getIntent().getExtras() != null) {
            needMyMusicFragment = getIntent().getExtras().getBoolean("NEED_MYMUSIC_FRAGMENT", false);
            pager = getIntent().getExtras().getInt("PAGER_TAB_NEEDED", -1);
        }

        // NEED_MYMUSIC_FRAGMENT opens My Music as the root page and turns on offline mode.
        // Otherwise Home opens, on the requested tab when PAGER_TAB_NEEDED was given.
        if (needMyMusicFragment) {
            mainFragment = new MyNewMusicFragment();
            StartAppActivity.setOfflineMode(true);
        } else {
            mainFragment = new HomeFragment();
            if (pager != -1) {
                Bundle bundle = new Bundle();
                bundle.putInt(HomeFragment.PAGER_ARG, pager);
                bundle.putBoolean(HomeFragment.BACKGROUND_HEADER_ARG, true);
                mainFragment.setArguments(bundle);
            }
        }

        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container_root, mainFragment);
        transaction.commit();
        // The artist page is pushed onto the back stack over the main fragment, so back returns to
        // Home or My Music.
        if (getIntent() != null && getIntent().getBooleanExtra("ArtistPageFragment", false)) {
            Fragment fragment = new ArtistPageFragment();
            Bundle bundle = getIntent().getExtras();
            fragment.setArguments(bundle.getBundle("bundleForFragmentArtist"));
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                            R.anim.enter_from_left, R.anim.exit_to_right)
                    .replace(R.id.container_root, fragment)
                    .addToBackStack(null)
                    .commit();
        }

        AppPrefs.setGoToBoarding(this, false);

        // init is called again from onDownloadContent and onTokenReceived. Each of these calls
        // goes through init before using the download manager.
        ContentDownloadManager.init(this, downloadsManager, contentRepository, bus).registerListener(this);

        // This loading view is shown when a playback is requested or loading starts. It is hidden
        // by onPauseRequested, onPlayRequested and setVideoPlayer.
        playerLoadingView = (FrameLayout) findViewById(R.id.player_loading);
    }

    /**
     * Shows the visitor dialog only in visitor mode, only when none is already showing and only
     * while the activity is not finishing. EmptyPing and EmptyBody call it on every close or
     * playlist miss.
     */
    protected void showConnectionDialog() {
        if (AppPrefs.isVisitorMode(getApplicationContext()) && (!VisitorDialog.isShowing() && !isFinishing())) {
            Dialog visitorDialog = VisitorDialog.createVisitorDialog(this);
            visitorDialog.show();
        }
    }

    /**
     * Opens the web login screen in register mode and finishes this activity, so back from the
     * register page does not return here.
     */
    protected void openRegisterPage() {
        Intent i;
        i = new Intent(getApplicationContext(), WebViewLoginActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean("IS_REGISTER", true);
        i.putExtras(extras);

        startActivity(i);
        finish();
    }

    @Override
    public void onDestroy() {
        // Dismisses any dialog still attached to this window. The players are released only when
        // the service was bound, because releasePlayers also kills the service's player.
        super.onDestroy();
        if (noConnectionDialog != null) {
            noConnectionDialog.dismiss();
        }
        VisitorDialog.dismiss();
        if (serviceBound) {
            releasePlayers();
            serviceBound = false;
        }
    }

    /**
     * Routes a deep link by host. Home always replaces the root first. An artist link then pushes
     * an artist page, and a movies, concert, track or playlist-curated link pushes a product page.
     * An unknown host, a missing host or a non-numeric id leaves plain Home.
     */
    @Override
    public void onNewIntent(Intent i) {
        super.onNewIntent(i);
        Timber.d("Enter onNewIntent for deeplink");
        Fragment mainFragment = new HomeFragment();
        Fragment secondaryFragment = null;
        Fragment tertiaryFragment = null;
        if (i != null) {
            Uri data = i.getData();
            // A link without a host opens Home.
            if (data != null && data.getHost() != null) {
                // Home
                if (data.getHost().equals("home")) {
                    mainFragment = new HomeFragment();
                    // My Music
                } else {
                    if (data.getHost().equals("my-music")) {
                        mainFragment = new MyNewMusicFragment();
                        Bundle bundle = new Bundle();
                        // 0 is passed when the path names no sub-page. The checks run in order, so
                        // a path containing both "favorites" and "artists" opens favourites.
                        int sublink = 0;
                        String thePath = data.getPath();
                        if (thePath != null) {
                            if (thePath.contains("favorites")) {
                                sublink = MyMusicFragment.FAVOURITES_PAGE;
                            } else if (thePath.contains("artists")) {
                                sublink = MyMusicFragment.ARTISTS_PAGE;
                            } else if (thePath.contains("playlists")) {
                                sublink = MyMusicFragment.PLAYLISTS_PAGE;
                            }
                        }
                        bundle.putInt(MyMusicFragment.bundleKeyPager, sublink);
                        mainFragment.setArguments(bundle);
                    } else {
                        // Artist page
                        if (data.getHost().equals("artist")) {
                            String path = data.getPath();
                            // The artist id is the last path segment. For example, "/name/42"
                            // gives "42", and "/" gives none.
                            String[] paths = path.split("/");
                            int pathsLength = paths.length;
                            String id = pathsLength > 0 ? paths[pathsLength - 1] : "";
                            Timber.d("deeplink artist #%s", id);
                            // isNumeric guards parseLong. For example, "/name/abc" yields "abc",
                            // no artist page is pushed, and Home stays.
                            if (AppUtils.isNumeric(id)) {
                                secondaryFragment = new ArtistPageFragment();

                                Bundle bundle = new Bundle();
                                bundle.putLong("BUNDLE_KEY_PEOPLEID", Long.parseLong(id));
                                secondaryFragment.setArguments(bundle);
                            }
                        } else {
                            // Movie
                            if (data.getHost().equals("movies")) {
                                String path = data.getPath();
                                String[] paths = path.split("/");
                                // The path starts with "/", so split puts an empty string at index
                                // 0 and the id at index 1. For example, "/123" gives ["", "123"].
                                // An empty path gives no id.
                                String id = paths.length > 1 ? paths[1] : "";
                                Timber.d("deeplink movies #%s", id);
                                if (AppUtils.isNumeric(id)) {
                                    tertiaryFragment = new ProductPageContentFragment();

                                    Bundle bundle = new Bundle();
                                    bundle.putLong("BUNDLE_KEY_CONTENT_ID", Long.parseLong(id));
                                    tertiaryFragment.setArguments(bundle);
                                    // The source type decides which page a later mini-player
                                    // expand or resume reopens. "content" reopens the content
                                    // product page and "playlist" the playlist page.
                                    setSourceType("content");
                                }
                            } else {
                                //Concert or track
                                if (data.getHost().equals("concert") ||
                                        data.getHost().equals("track")) {
                                    String path = data.getPath();
                                    String[] paths = path.split("/");
                                    String id = paths.length > 1 ? paths[1] : "";
                                    Timber.d("deeplink concert or track #%s", id);
                                    if (AppUtils.isNumeric(id)) {
                                        tertiaryFragment = new ProductPageContentFragment();

                                        Bundle bundle = new Bundle();
                                        bundle.putLong("BUNDLE_KEY_CONTENT_ID", Long.parseLong(id));
                                        tertiaryFragment.setArguments(bundle);
                                        setSourceType("content");
                                    }
                                } else {
                                    if (data.getHost().equals("playlist-curated")) {
                                        String path = data.getPath();
                                        String[] paths = path.split("/");
                                        String id = paths.length > 1 ? paths[1] : "";
                                        Timber.d("deeplink playlist-curated #%s", id);

                                        if (AppUtils.isNumeric(id)) {
                                            tertiaryFragment = new ProductPagePlaylistFragment();

                                            Bundle bundle = new Bundle();
                                            bundle.putLong("BUNDLE_KEY_PLAYLIST_ID", Long.parseLong(id));
                                            tertiaryFragment.setArguments(bundle);
                                            setSourceType("playlist");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        final FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.container_root, mainFragment);
        transaction.commit();
        // Each deep-link branch fills at most one of the two fragments. The artist page slides in
        // from the right, and product pages slide up from the bottom.
        if (secondaryFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                            R.anim.enter_from_left, R.anim.exit_to_right)
                    .replace(R.id.container_root, secondaryFragment).addToBackStack(null)
                    .commit();
        } else {
            if (tertiaryFragment != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.enter_from_down, R.anim.exit_from_up,
                                R.anim.enter_from_up, R.anim.exit_from_down)
                        .replace(R.id.container_root, tertiaryFragment).addToBackStack(null)
                        .commit();
            }
        }
    }

    /**
     * Has three paths. With the drawer open, it closes the drawer after giving a product page its
     * state hook. With a menu fragment present, the default back applies. Otherwise it runs the
     * product-page housekeeping, logs close_video and then either finishes or pops and fixes the
     * new root.
     */
    @Override
    public void onBackPressed() {
        final Fragment rootFragment = getSupportFragmentManager()
                .findFragmentById(R.id.container_root);
        if (mDrawerLayout != null && menuFragment != null && mDrawerLayout.isDrawerOpen(menuFragment)) {
            // Before the drawer closes, the player's control mode is toggled. A
            // ProductPageFragment root gets sendStateIfNeeded, and another ProductPageBaseFragment
            // root gets requestPlayerVisibility.
            if (rootFragment instanceof ProductPageFragment) {
                try {
                    if (videoPlayerFragment != null) {
                        videoPlayerFragment.toggleControlMode();
                    }
                    ProductPageFragment productPageFragment = (ProductPageFragment) rootFragment;
                    productPageFragment.sendStateIfNeeded();
                } catch (ClassCastException e) {
                    Timber.e(e.getMessage());
                }
            } else {
                if (rootFragment instanceof ProductPageBaseFragment) {
                    try {
                        if (videoPlayerFragment != null) {
                            videoPlayerFragment.toggleControlMode();
                        }
                        ProductPageBaseFragment productPageFragment = (ProductPageBaseFragment) rootFragment;
                        productPageFragment.requestPlayerVisibility();
                    } catch (ClassCastException e) {
                        Timber.e(e.getMessage());
                    }
                } else {
                    if (rootFragment instanceof ProductPageBaseFragment) {
                        try {
                            if (videoPlayerFragment != null) {
                                videoPlayerFragment.toggleControlMode();
                            }
                            ProductPageBaseFragment productPageFragment = (ProductPageBaseFragment) rootFragment;
                            productPageFragment.requestPlayerVisibility();
                        } catch (ClassCastException e) {
                            Timber.e(rootFragment.toString()
                                    + " must implement ProductPageListFragment");
                        }
                    }
                }
            }
            mDrawerLayout.closeDrawer(menuFragment);
        } else if (getSupportFragmentManager().findFragmentById(R.id.container_menu) != null) {
            // Close the menu by default if there is one
            super.onBackPressed();
        } else {
            if (rootFragment instanceof ProductPageFragment) {
                try {
                    if (videoPlayerFragment != null) {
                        videoPlayerFragment.toggleControlMode();
                    }
                    ProductPageFragment productPageFragment = (ProductPageFragment) rootFragment;
                    productPageFragment.sendStateIfNeeded();
                } catch (ClassCastException e) {
                    Timber.e(rootFragment.toString()
                            + " must implement ProductPageFragment");
                }
            } else {
                if (rootFragment instanceof ProductPageBaseFragment) {
                    try {
                        if (videoPlayerFragment != null) {
                            videoPlayerFragment.toggleControlMode();
                        }
                        ProductPageBaseFragment productPageFragment = (ProductPageBaseFragment) rootFragment;
                        productPageFragment.requestPlayerVisibility();
                    } catch (ClassCastException e) {
                        Timber.e(rootFragment.toString()
                                + " must implement ProductPageListFragment");
                    }
                }
            }
            // close_video is logged when leaving a ProductPageFragment, or a base product page
            // that was showing audio-only.
            if (rootFragment != null && (rootFragment instanceof ProductPageFragment || (rootFragment instanceof ProductPageBaseFragment && ((ProductPageBaseFragment) rootFragment).isAudioOnlyVisible()))) {
                AnalyticsManager.getInstance().logAzureTag(this, "close_video", null);
            }
            // A visitor on Home, or an offline user on My Music, leaves the app instead of
            // popping. In both cases no other page would be usable.
            if (AppPrefs.isVisitorMode(this) && (rootFragment != null && rootFragment instanceof HomeFragment)) finish();
            else if (rootFragment instanceof MyNewMusicFragment && (!NetworkMonitor.isNetworkConnected() || NetworkMonitor.isAirplaneModeOn())) {
                finish();
            } else {
                super.onBackPressed();
                // The root is read again after the pop, because the check below must look at the
                // page that back revealed.
                final Fragment rootFragmentToCheck = getSupportFragmentManager()
                        .findFragmentById(R.id.container_root);
                if (rootFragmentToCheck instanceof HomeFragment || rootFragmentToCheck instanceof MyNewMusicFragment || rootFragmentToCheck instanceof SettingsFragment) {
                    // Calls the handler directly rather than through the bus, so the drawer
                    // unlocks at once when Home, My Music or Settings becomes the root again.
                    onEvent(new FavouriteState(false));
                }
                Fragment currentRootFragment = getSupportFragmentManager()
                        .findFragmentById(R.id.container_root);
                // If back revealed anything other than the listed top-level pages, and the page
                // left was not the ellipsis menu, Home replaces it. For example, popping from one
                // product page onto another lands on Home instead.
                if (!(rootFragment instanceof MenuElliptiqueFragment) && !(currentRootFragment instanceof HomeFragment) && !(currentRootFragment instanceof MyNewMusicFragment) && !(currentRootFragment instanceof SettingsFragment) && !(currentRootFragment instanceof ArtistPageFragment) && !(currentRootFragment instanceof EventPageFragment) && !(currentRootFragment instanceof SearchFragment)) {

                    final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(currentRootFragment);
                    transaction.replace(R.id.container_root, new HomeFragment());
                    transaction.commit();
                }

                // Offline mode follows the revealed root: it is on only when My Music is showing.
                if (currentRootFragment instanceof MyNewMusicFragment) {
                    StartAppActivity.setOfflineMode(true);
                } else {
                    StartAppActivity.setOfflineMode(false);
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {

            // The toolbar's home arrow behaves exactly like the system back button.
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // startSession here is paired with endSession in onPause.
        BelriRoApplication.startSession();

        // The cast manager singleton is looked up lazily. The listener added here is removed in
        // onPause.
        if (castController == null) {
            castController = CastManager.INSTANCE;
        }
        castController.addListener(this);
        StreamCharacteristics streamCharacteristics = AppPrefs.getStreamCharacteristics(this);
        if (streamCharacteristics != null) {
            userId = streamCharacteristics.getProtocol();
            userType = streamCharacteristics.getDrm();
        }
        stateSaved = false;
        if (videoPlayerService != null) {
            // switchPlayer is called on both resume and pause, so the service can move playback
            // between its in-app and background modes.
            videoPlayerService.switchPlayer();
            // The restore below runs only when a player fragment exists, or when the last launch
            // was live and a live fragment exists.
            if (videoPlayerFragment != null || (pendingIsLive && livePlayerFragment != null)) {
                // If the service lost its DRM player while the activity was away, a product page
                // is closed through EmptyPing and the mini player is hidden.
                if (videoPlayerService.getDrmPlayer() == null) {
                    Fragment rootfragment = getSupportFragmentManager()
                            .findFragmentById(R.id.container_root);
                    if (rootfragment instanceof ProductPageFragment) {
                        bus.post(new EmptyPing());
                    }
                    if (miniPlayerMode) {
                        hideMiniPlayer(directionLeft);
                    }
                } else {
                    // Only a live, unreleased DRM player gives a position. The position is stored
                    // on the pending model at pendingIndex through setDuration. For example, a
                    // resume at 95000 ms stores 95000 on that model.
                    long currentVideoPosition;
                    if (videoPlayerService.getDrmPlayer() != null && !videoPlayerService.getDrmPlayer().isReleased()) {
                        currentVideoPosition = videoPlayerService.getDrmPlayer().getCurrentPosition();
                    } else {
                        currentVideoPosition = 0L;
                    }
                    if (currentVideoPosition > 0L && pendingModels.size() > 0 && pendingModels.get(pendingIndex) != null) {
                        pendingModels.get(pendingIndex).setDuration(currentVideoPosition);
                    }
                    // releasePlayers may have cleared the static, so it is restored from the copy
                    // that launchPlayer kept. Its id is then announced with TimeoutHolder.
                    currentContent = lastContent;
                    if (currentContent != null) {
                        bus.post(new TimeoutHolder(currentContent.getContentId()));
                    }
                    // Cancels notification 12399, the same id that releasePlayers and the end of
                    // this method cancel.
                    NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(12399);
                    if (!AppPrefs.isVisitorMode(this)) {
                        // Posted to the main looper so that it runs after onResume returns. Only
                        // then are the fragment transactions in openPlaylistPage and the others
                        // attempted. Visitors skip the page restore.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                onPauseRequested();
                                if (miniPlayerMode) {
                                    showMiniPlayer();
                                } else {
                                    // A null source type is turned into "", so the equals checks
                                    // below cannot throw. An unmatched type opens the content
                                    // page.
                                    if (currentSourceType == null) currentSourceType = "";
                                    // animateTransitions is switched off so that the restored page
                                    // appears without its enter animation.
                                    animateTransitions = false;
                                    if (currentSourceType.equals("playlist") && currentPlaylistSource != null) {
                                        openPlaylistPage(currentPlaylistSource);
                                    } else {
                                        if (currentSourceType.equals("offlines")) {
                                            openOfflinePage(offlineItems);
                                            DrmErrorHandler.start(videoPlayerService.getDrmPlayer());
                                        } else {
                                            if (currentSourceType.equals("favourites")) {
                                                openFavouritesPage(currentPlaylist);
                                                DrmErrorHandler.start(videoPlayerService.getDrmPlayer());
                                            } else {
                                                openContentPage(currentContent);
                                            }
                                        }
                                    }
                                    isDragging = false;
                                }
                            }
                        });
                    }
                    // The headset receivers are registered again on every resume that finds a live
                    // DRM player.
                    videoPlayerService.registerHeadsetReceivers();
                    // The overlay is restored to whichever mode it was in. The mini-player flag is
                    // static and survived the pause.
                    if (miniPlayerMode) {
                        showMiniPlayer();
                    } else {
                        showPlayerBar();
                    }
                }
            }
        }

        Timber.d("NOTIF onServiceDisconnected");
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(12399);
        // This activity becomes the primary network listener on every resume. Stale requests are
        // cleared, and the last known state is refreshed before the bar is drawn.
        NetworkMonitor.setPrimaryListener(this);
        NetworkMonitor.clearPendingRequests();
        NetworkMonitor.updateLastState();

        updateConnectionBar(NetworkMonitor.isNetworkConnected(), NetworkMonitor.isAirplaneModeOn(), true);
        // Offline, the app drops to My Music. Online, any deep link the launching intent still
        // carries is routed.
        if (!NetworkMonitor.isNetworkConnected()) {
            goToMyMusic();
        } else {
            // A URI the launching intent carries is routed through onNewIntent on the first resume
            // that happens while online, and later resumes keep the page the user is on.
            if (getIntent() != null) {
                Uri data = getIntent().getData();
                Timber.d("deeplink intent = %s", data == null ? "no data" : data.toString());
                if (data != null) {
                    onNewIntent(getIntent());
                    getIntent().setData(null);
                }
            } else {
                Timber.d("deeplink no intent");
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        BelriRoApplication.endSession();
        if (castController != null) {
            // castPending set: the cast manager is told the player has started before this
            // activity stops listening for cast events.
            if (castPending) {
                CastManager.INSTANCE.onPlayerStart();
            }
            castController.removeListener(this);
        }

        // Dialogs are dismissed here so that none stays attached to a window that is going to the
        // background.
        if (noConnectionDialog != null)
            noConnectionDialog.dismiss();
        VisitorDialog.dismiss();
        if (secondStreamDialog != null) {
            secondStreamDialog.dismiss();
            secondStreamDialog = null;
        }
        // Lets the service switch player mode and refresh its notification for background
        // playback.
        if (videoPlayerService != null) {
            videoPlayerService.switchPlayer();
            videoPlayerService.refreshNotification();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Screen metrics are recomputed before any layout below, because updatePlayerLayout sizes
        // the overlay from them.
        StartAppActivity.updateScreenMetrics(this);

        updatePlayerFramePadding();

        // Only the full player bar follows rotation. The mini player keeps its own size. Each
        // rotation is reported to the player log as "OR" with "H" for landscape or "V" for
        // portrait.
        if (!miniPlayerMode) {
            updatePlayerLayout(newConfig.orientation);
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                PlayerLogReporter.getInstance().reportEventWithDetail(getApplicationContext(), "OR", "H");

            } else {
                PlayerLogReporter.getInstance().reportEventWithDetail(getApplicationContext(), "OR", "V");
            }
        }
        // Finishes a player tutorial that onPlayerLoading deferred until the device returned to
        // portrait.
        if (pendingOrientationChange && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            pendingOrientationChange = false;
            handleOrientationPlayer();
        }
    }

    /**
     * Despite its name, this moves the view from where it is to one parent width to the left, so
     * the mini player leaves the screen leftwards.
     */
    private Animation slideInFromLeft() {
        Animation inFromLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromLeft.setDuration(animationDurationMs);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    /**
     * Moves the view one parent width to the right, so it leaves rightwards.
     */
    private Animation slideInFromRight() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromRight.setDuration(animationDurationMs);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Moves the view up by one parent height, so it leaves upwards.
     */
    private Animation slideInFromTop() {
        Animation inFromTop = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, -1.0f
        );
        inFromTop.setDuration(animationDurationMs);
        inFromTop.setInterpolator(new AccelerateInterpolator());
        return inFromTop;
    }

    /**
     * Moves the view down by one parent height, so it leaves downwards.
     */
    private Animation slideInFromBottom() {
        Animation inFromBottom = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f
        );
        inFromBottom.setDuration(animationDurationMs);
        inFromBottom.setInterpolator(new AccelerateInterpolator());
        return inFromBottom;
    }

    /**
     * Tears down the mini player. It stops the heartbeat, logs video_watched, posts EmptyEvent and
     * empties currentPlaylist. It then slides the overlay out in the given direction and releases
     * the players when the overlay animator ends.
     */
    private void hideMiniPlayer(final String direction) {
        miniPlayerMode = false;
        heartBeatManager.stop();
        if (videoPlayerFragment != null) {
            videoPlayerFragment.setInFullscreen(false);
        }
        AnalyticsManager.getInstance().logAzureEvent(this, "video_watched", null);

        bus.post(new EmptyEvent());
        currentPlaylist.clear();
        // The animator changes no property and is used only for its start and end callbacks. Its
        // duration is whatever was last set on this view's animator, 150 ms by showMiniPlayer or
        // 1000 ms by showPlayerBar, while the slide itself lasts 150 ms.
        miniPlayerInclude.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (direction.equals(directionLeft))
                    miniPlayerInclude.startAnimation(slideInFromLeft());
                else if (direction.equals(directionRight))
                    miniPlayerInclude.startAnimation(slideInFromRight());
                else if (direction.equals(directionTop))
                    miniPlayerInclude.startAnimation(slideInFromTop());
                else if (direction.equals(directionBottom))
                    miniPlayerInclude.startAnimation(slideInFromBottom());

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A finishing activity skips the teardown, because its fragment transactions and
                // views are about to go anyway.
                if (!isFinishing()) {
                    //hide fragment
                    releasePlayers();
                    miniPlayerInclude.setVisibility(View.GONE);
                    mMiniplayerProgress.setVisibility(View.GONE);
                    mMiniplayerProgressTab.setVisibility(View.GONE);
                    holderAudioOnlyMiniplayer.setVisibility(View.INVISIBLE);
                    audioOnlyImageView.setVisibility(View.INVISIBLE);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) miniPlayerInclude
                            .getLayoutParams();
                    // Puts the overlay back at the margins saved before any drag, so the next
                    // showMiniPlayer starts from its rest position.
                    lp.setMargins(savedLeftMargin, savedTopMargin, savedRightMargin, savedBottomMargin);
                    miniPlayerInclude.setLayoutParams(lp);
                }
            }

        }).start();

    }

    /**
     * Removes both player fragments with commitAllowingStateLoss. This method runs from animation
     * ends and from service disconnects, which can come after the state is saved. It then submits
     * watched progress, clears the current content, kills the service player and cancels the
     * notification.
     */
    private void releasePlayers() {
        try {
            if (videoPlayerFragment != null) {
                if (!isFinishing()) {
                    FragmentTransaction transaction = getSupportFragmentManager()
                            .beginTransaction();
                    transaction.remove(videoPlayerFragment);
                    transaction.commitAllowingStateLoss();
                }
            }
            if (livePlayerFragment != null) {
                if (!isFinishing()) {
                    FragmentTransaction transaction = getSupportFragmentManager()
                            .beginTransaction();
                    transaction.remove(livePlayerFragment);
                    transaction.commitAllowingStateLoss();
                }
            }
        } catch (IllegalStateException e) {
            CrashlyticsCore.getInstance().log("IllegalStateException Activity has been destroyed");
            CrashlyticsCore.getInstance().logException(e);
            Timber.e(e.getMessage());
            Timber.e("IllegalStateException Activity has been destroyed");
        }
        videoPlayerFragment = null;
        livePlayerFragment = null;
        onPreviousRequested();
        currentContent = null;
        if (videoPlayerService != null) videoPlayerService.killPlayer();
        Timber.i("NOTIF onAnimationEnd");
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(12399);
    }

    /**
     * Optional like the drawer layout. Every drawer call checks both for null first.
     */
    @Nullable
    @Bind(R.id.activity_base_menu_fragment)
    View menuFragment;

    /**
     * Turns the overlay into the mini player. Phones get a full-width strip at the bottom with the
     * close button and the title; tablets get a fixed box in the bottom-right corner. The size is
     * set first, the overlay stays invisible for 150 ms, and then it is revealed with the progress
     * bar that fits the device.
     */
    private void showMiniPlayer() {
        miniPlayerMode = true;
        updatePlayerFramePadding();

        if (videoPlayerFragment != null) {
            videoPlayerFragment.setInFullscreen(true);
            videoPlayerFragment.hideControls();
        }
        // Phones are locked to portrait while the mini player shows. showPlayerBar gives the
        // orientation back to the user.
        if (!AppUtils.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        audioOnlyImageView.setVisibility(View.INVISIBLE);
        holderAudioOnlyMiniplayer.setVisibility(View.VISIBLE);

        miniplayerclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideMiniPlayer(directionLeft);
            }
        });

        miniplayerclose.setVisibility(View.VISIBLE);
        float px = getResources().getDisplayMetrics().density;
        Resources r = getResources();

        DisplayMetrics metrics = r.getDisplayMetrics();
        // The player width is a fraction of the screen's width in portrait, or of its height in
        // landscape. The height follows from the 16:9 ratio resource. For example, 1080 px with a
        // fraction of 0.5 and a ratio of 1.78 gives 540 x 303 px.
        float fraction = r.getFraction(R.fraction.miniplayer_width_percentage, 1, 1);
        float fractionPaddingByHeight = r.getFraction(R.fraction.miniplayer_ratio_16_9, 1, 1);
        int width;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            width = metrics.widthPixels;
        } else {
            width = metrics.heightPixels;
        }
        RelativeLayout.LayoutParams playerIncludeLayoutParams = new RelativeLayout.LayoutParams(
                (int) (width * fraction),
                (int) (width * fraction / fractionPaddingByHeight));
        playerInclude.setLayoutParams(playerIncludeLayoutParams);
        holderAudioOnlyMiniplayer.setLayoutParams(playerIncludeLayoutParams);
        // Both bars run from 0 to 1000, so onPositionChanged must report progress on that scale.
        // For example, 250 fills a quarter.
        mMiniplayerProgress.setMax(1000);
        mMiniplayerProgressTab.setMax(1000);

        if (!AppUtils.isTablet(this)) {
            backgroundMiniplayer.setBackgroundResource(R.drawable.miniplayer_background_shape);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) (width * fraction / fractionPaddingByHeight));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // In visitor mode the mini player is raised by the visitor button's height so that it
            // sits above the button. The height is 0 if the button has not been laid out yet.
            if (AppPrefs.isVisitorMode(this)) {
                layoutParams.bottomMargin = layoutParams.bottomMargin + visitorButton.getHeight();
            }
            miniPlayerInclude.setLayoutParams(layoutParams);
            miniplayerclose.setVisibility(View.VISIBLE);
            miniplayerInfo.setVisibility(View.VISIBLE);
            // These margins become the rest position that drags snap back to and that
            // hideMiniPlayer restores.
            savedLeftMargin = layoutParams.leftMargin;
            savedTopMargin = layoutParams.topMargin;
            savedRightMargin = layoutParams.rightMargin;
            savedBottomMargin = layoutParams.bottomMargin;
        } else {
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(
                            (int) getResources().getDimension(R.dimen.miniplayer_hardcoded_width),
                            (int) getResources().getDimension(R.dimen.miniplayer_hardcoded_height));
            layoutParams.setMargins(0, 0,
                    (int) getResources().getDimension(R.dimen.default_spacing),
                    (int) getResources().getDimension(R.dimen.default_spacing));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if (AppPrefs.isVisitorMode(this)) {
                layoutParams.bottomMargin = layoutParams.bottomMargin + visitorButton.getHeight();
            }
            miniPlayerInclude.setLayoutParams(layoutParams);
            miniplayerclose.setVisibility(View.GONE);
            miniplayerInfo.setVisibility(View.GONE);
            savedLeftMargin = layoutParams.leftMargin;
            savedTopMargin = layoutParams.topMargin;
            savedRightMargin = layoutParams.rightMargin;
            savedBottomMargin = layoutParams.bottomMargin;
            miniPlayerInclude.setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        miniPlayerInclude.setVisibility(View.INVISIBLE);
        mMiniplayerProgress.setVisibility(View.GONE);
        mMiniplayerProgressTab.setVisibility(View.GONE);
        miniPlayerInclude.animate()
                .setDuration(animationDurationMs)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The overlay's padding is cleared only after the reveal, so the mini
                        // player fills its box.
                        playerInclude.setPadding(0, 0, 0, 0);
                        miniPlayerInclude.setVisibility(View.VISIBLE);
                        if (AppUtils.isTablet(getApplicationContext())) {
                            mMiniplayerProgressTab.setVisibility(View.VISIBLE);
                        } else mMiniplayerProgress.setVisibility(View.VISIBLE);
                        holderAudioOnlyMiniplayer.setVisibility(View.VISIBLE);
                    }
                }).start();

        // From now on touches are routed to the drag handler only while the mini player is
        // showing. Touches are consumed either way.
        miniPlayerInclude.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (miniPlayerMode) {
                    onViewTouch(v, event);
                }
                return true;
            }
        });
    }

    /**
     * Offline and in portrait, the full player is pushed down 30 dp and the connection bar is
     * shown above it. The same 30 dp offset is what getPlayerTopOffset returns. In landscape the
     * bar is hidden.
     */
    private void updatePlayerFramePadding() {
        if (playerFrame != null) {
            if (miniPlayerMode) {
                playerFrame.setPadding(0, 0, 0, 0);
            } else {
                if (!NetworkMonitor.isNetworkConnected()) {
                    if (getResources().getConfiguration().orientation ==
                            Configuration.ORIENTATION_PORTRAIT) {
                        playerFrame.setPadding(0, AppUtils.dpToPx(30.0F), 0, 0);
                        mStatusBarConnection.setVisibility(View.VISIBLE);
                    } else {
                        mStatusBarConnection.setVisibility(View.GONE);
                        playerFrame.setPadding(0, 0, 0, 0);
                    }
                } else {
                    playerFrame.setPadding(0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * Sizes the full player bar. It is screen-wide and playerHeight tall, plus the offline offset.
     * On a tablet in landscape it takes the full screen height on black while the controls show,
     * and the content height otherwise. The audio-only image takes the same size.
     */
    public void updatePlayerLayout(int orientation) {

        RelativeLayout.LayoutParams playerIncludeLayoutParams = new RelativeLayout.LayoutParams(
                screenWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        playerInclude.setLayoutParams(playerIncludeLayoutParams);

        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(
                        screenWidth,
                        playerHeight + getPlayerTopOffset());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        miniPlayerInclude.setBackgroundColor(getResources().getColor(R.color.transparent));
        if (AppUtils.isTablet(getApplicationContext())) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (videoPlayerFragment != null && videoPlayerFragment.isControllerShown()) {
                    layoutParams.height = screenHeight;
                    miniPlayerInclude.setBackgroundColor(getResources().getColor(R.color.black100));
                } else {
                    layoutParams.height = AppUtils.getContentHeight(this);
                }
                layoutParams.width = screenWidth;
            }
        }
        miniPlayerInclude.setLayoutParams(layoutParams);
        audioOnlyImageView.setLayoutParams(layoutParams);

        // Adds letterbox padding to the player inside the computed box, allowing for the same top
        // offset.
        AppUtils.applyLetterboxPadding(playerInclude, layoutParams, getPlayerTopOffset());
    }

    /**
     * Turns the overlay back into the full player bar. It drops the mini player's listeners and
     * decorations, hands the orientation back to the user on phones and lays the bar out for the
     * current orientation.
     */
    private void showPlayerBar() {
        miniPlayerMode = false;
        updatePlayerFramePadding();

        if (videoPlayerFragment != null)
            videoPlayerFragment.setInFullscreen(false);
        miniPlayerInclude.setOnClickListener(null);
        miniPlayerInclude.setOnTouchListener(null);
        if (!AppUtils.isTablet(this))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        if (videoPlayerFragment != null) {
        }
        holderAudioOnlyMiniplayer.setVisibility(View.INVISIBLE);
        miniplayerclose.setVisibility(View.GONE);
        miniPlayerInclude.setVisibility(View.VISIBLE);
        mMiniplayerProgress.setVisibility(View.GONE);
        mMiniplayerProgressTab.setVisibility(View.GONE);
        backgroundMiniplayer.setBackgroundResource(R.color.transparent);

        updatePlayerLayout(getResources().getConfiguration().orientation);

        // The overlay is hidden for the 1000 ms animation. It is shown at the end only if
        // EmptyPing has not cleared miniPlayerDragging in the meantime.
        miniPlayerInclude.setVisibility(View.INVISIBLE);

        long duration = 1000;
        miniPlayerDragging = true;
        miniPlayerInclude.animate()
                .setDuration(duration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (miniPlayerDragging) {
                    miniPlayerInclude.setVisibility(View.VISIBLE);
                    audioOnlyImageView.setVisibility(View.VISIBLE);

                    if (videoPlayerFragment != null && videoPlayerFragment.isControllerShown()) {
                        miniPlayerInclude.setBackgroundColor(getResources().getColor(R.color.black100));
                    }
                }
            }
        }).start();
    }

    /**
     * Sets the title and, when there is one, the first musician's name. After the next layout the
     * artist line is replaced with AppUtils.setArtistsText using "," as separator.
     */
    private void updateMiniPlayerInfo(final Content content) {
        if (content != null)
            miniplayerTitle.setText(content.getTitle());

        // Without musicians the artist line is blank.
        if (content != null && content.getPeoples() != null && content.getPeoples().getMusicians() != null && !content.getPeoples().getMusicians().isEmpty() && content.getPeoples().getMusicians().get(0) != null) {
            miniplayerArtistName.setText(content.getPeoples().getMusicians().get(0).getName());
            miniplayerArtistName.setEllipsize(TextUtils.TruncateAt.END);

            ViewTreeObserver vto = miniplayerArtistName.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressLint("NewApi")
                @Override
                public void onGlobalLayout() {
                    // The removal method was renamed in API 16. The listener is removed first, so
                    // the artist text is set once per call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        miniplayerArtistName.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        miniplayerArtistName.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    AppUtils.setArtistsText(miniplayerArtistName, content, ",");
                }
            });
        } else {
            miniplayerArtistName.setText("");
        }

        miniplayerArtistName.setAllCaps(true);
    }

    /**
     * Appends the item to currentPlaylist, makes it current and tells the service. Movies also
     * update the mini-player text. onContentPlayed then builds the model and launches the player.
     */
    private void playContent(Content content) {
        currentPlaylist.add(content);
        currentContent = content;
        if (videoPlayerService != null) {
            videoPlayerService.playTrack(content);
        }
        if (content.getType().equals("movie")) {
            updateMiniPlayerInfo(content);
            if (videoPlayerService != null) {
                videoPlayerService.playTrack(content);
                videoPlayerService.refreshNotification();
            }
            Timber.d("timber playContent " + currentContent.getContentId() + " parent " + currentContent.getParentId());
        }
        onContentPlayed(content);

    }

    /**
     * Clamps the position into the list: with 5 items, 7 becomes 4 and -2 becomes 0. The list must
     * be non-empty, since index 0 is read even after clamping.
     */
    public void setPlaylistIndex(int position) {
        if (position > currentContentList.size() - 1)
            position = currentContentList.size() - 1;
        if (position < 0)
            position = 0;
        updateMiniPlayerInfo(currentContentList.get(position));
        currentPlayingContent = currentContentList.get(position);
        if (videoPlayerService != null) {
            videoPlayerService.playTrack(currentContentList.get(position));
        }
    }

    /**
     * Starts a concert list at the clamped position. Unless the product page was opened from the
     * mini player, it posts TimedFlag(id, true) and builds the concert's models through
     * playConcertContents. It logs and does nothing for an empty or null list.
     */
    private void playConcertList(final List<Content> contents, int position) {
        if (contents != null && !contents.isEmpty()) {
            currentPlaylist = contents;
            currentContentList = contents;
            if (position > contents.size() - 1)
                position = contents.size() - 1;
            if (position < 0)
                position = 0;
            if (currentContent != null) Timber.d("timber playConcert " + currentContent.getContentId() + " parent " + currentContent.getParentId());
            updateMiniPlayerInfo(contents.get(position));
            currentPlayingContent = contents.get(position);
            if (videoPlayerService != null)
                videoPlayerService.playTrack(contents.get(position));
            Timber.d("timber playConcert contents.get(0) " + contents.get(position).getContentId() + " parent " + contents.get(position).getParentId());
            if (!ProductPageFragment.fromMiniPlayer) {
                Timber.d("onEvent- Concert : post");
                bus.post(new TimedFlag(contents.get(position).getContentId(), true));
                playConcertContents(contents);
            } else {
                Timber.e("onEvent- Concert : not post");
            }
        } else {
            Timber.w("contents null");
        }
    }

    /**
     * Opens the event page of a collection tile (EventPageFragment, argument "ITEM_EVENT").
     */
    public void openCollection(Collection collection) {
        EventPageFragment fragment = new EventPageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ITEM_EVENT", collection);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        // add rather than replace, so the page below stays in the container and back pops the
        // event page.
        transaction.add(R.id.container_root, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Opens the list of everything last played, from the drawer's "see all".
     */
    public void showSeeAllLastPlayed() {
        // The drawer is closed first, because the list can be opened from the drawer.
        if (mDrawerLayout != null && menuFragment != null) {
            mDrawerLayout.closeDrawer(menuFragment);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.add(R.id.container_root, new SeeAllLastPlayedFragment());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * True while the player (full or mini) is on screen.
     */
    public boolean isPlayerVisible() {
        // An overlay left INVISIBLE during a show animation counts as not visible.
        return miniPlayerInclude != null && miniPlayerInclude.getVisibility() == View.VISIBLE;
    }

    public void setRestoreStations(boolean restoreStations) {
        this.restoreStations = restoreStations;
    }

    public List<Content> getContentList() {
        return currentContentList;
    }

    public List<Content> getPlaylist() {
        return currentPlaylist;
    }

    public Content getCurrentContent() {
        return currentContent;
    }

    public Content getCurrentPlayingContent() {
        return currentPlayingContent;
    }

    /**
     * Same as playPlaylistWithStream with the flag false.
     */
    private void playPlaylistList(List<Content> contents, int position) {
        playPlaylistWithStream(contents, position, false);
    }

    /**
     * Builds one model for each item that has video streams and one sprite sheet for each item
     * that has thumbnail info. It launches at the selected item's model position. If no item has
     * video, nothing is launched and the stored models stay as they were.
     */
    private void playPlaylistWithStream(final List<Content> contents, int position, final boolean flag) {

        if (contents != null && !contents.isEmpty()) {
            currentPlaylist = contents;
            currentContentList = contents;
            if (position > contents.size() - 1)
                position = contents.size() - 1;
            if (position < 0)
                position = 0;
            if (currentContent != null) Timber.d("timber playPlaylist " + currentContent.getContentId() + " parent " + currentContent.getParentId());
            updateMiniPlayerInfo(contents.get(position));
            currentContent = contents.get(position);
            Timber.d("timber playPlaylist contents.get(0) " + contents.get(position).getContentId() + " parent " + contents.get(position).getParentId());
            final List<PlayerModel> listPlayerModel = new ArrayList<>();
            bus.post(new TimedFlag(contents.get(position).getContentId()));
            // Items without a video stream get no model, so the selected item's model position is
            // the number of models built before it.
            int modelPosition = 0;
            for (Content content : contents) {
                // The match is by identity. If the same object appears twice, the last occurrence
                // sets the position. For example, with [A without video, B, C] and position 2, one
                // model exists when C is reached, so modelPosition is 1.
                if (content == contents.get(position))
                    modelPosition = listPlayerModel.size();
                PlayerModel playerModels;
                if (content != null && content.getStreams() != null && content.getStreams().getVideoStreams() != null && !content.getStreams().getVideoStreams().isEmpty()) {
                    // The stream's DRM gateway and custom data are passed as the last two
                    // PlayerModel arguments.
                    String videoTitle = content.getStreams().getDrmGateway();
                    String videoSubtitle = content.getStreams().getDrmCustomData();

                    String url = null;
                    // Visitors play the first artwork video, or a null URL when there is none.
                    // Everyone else plays the first video stream at the stored quality.
                    if (AppPrefs.isVisitorMode(this) && content.getArtworks() != null && content.getArtworks().getVideos() != null && !content.getArtworks().getVideos().isEmpty()) {
                        url = content.getArtworks().getVideos().get(0).getUrl();
                    } else if (!AppPrefs.isVisitorMode(this) && !content.getStreams().getVideoStreams().isEmpty()) {
                        url = content.getStreams().getVideoStreams().get(0).getUrlForQuality(AppPrefs.getStreamQuality(this));
                    }
                    List<PlayerModelVideo> listPlayerModelVideos = new ArrayList<>();
                    listPlayerModelVideos.add(new PlayerModelVideo(1, url, "", "", null, null));
                    // The cast to int keeps only the low 32 bits of the content id. An id above
                    // 2147483647 therefore becomes a different model id, and the TimedFlag lookups
                    // compare model ids against content ids.
                    playerModels = new PlayerModel((int) content.getContentId(), 0L, listPlayerModelVideos, 1, videoTitle, videoSubtitle);

                    // The first audio stream, when present, is attached at the same quality as the
                    // model's audio-only source.
                    if (content.getStreams() != null && content.getStreams().getAudioStreams() != null && !content.getStreams().getAudioStreams().isEmpty() &&
                            content.getStreams().getAudioStreams().get(0) != null) {
                        List<PlayerModelAudioOnly> listPlayerModelAudioOnly = new ArrayList<>();
                        listPlayerModelAudioOnly.add(new PlayerModelAudioOnly(1,
                                content.getStreams().getAudioStreams().get(0).getUrlForQuality(AppPrefs.getStreamQuality(this)), "", ""));
                        playerModels.addAudioOnlys(listPlayerModelAudioOnly);
                    }
                    listPlayerModel.add(playerModels);
                }
            }

            Timber.d("get stream list");
            // Sprites are built independently of the models, so the two lists can differ in length
            // when an item has thumbnails but no video, or the other way round.
            final List<PlayerModelSprite> listPlayerModelSprite = new ArrayList<>();
            for (Content content : contents) {
                if (content != null && content.getArtworks() != null && content.getArtworks().getThumbInfo() != null) {
                    List<PlayerModelSpritePosition> listPlayerModelSpritePosition = new ArrayList<>();
                    for (SpritePosition position1 : content.getArtworks().getThumbInfo().getThumbList()) {
                        listPlayerModelSpritePosition.add(new PlayerModelSpritePosition(position1.getX(), position1.getY(), position1.getWidth(), position1.getHeight()));
                    }
                    int spriteWidth = content.getArtworks().getThumbInfo().getThumbSize().getWidth();
                    int spriteHeight = content.getArtworks().getThumbInfo().getThumbSize().getHeight();
                    listPlayerModelSprite.add(new PlayerModelSprite((int) content.getContentId(), content.getArtworks().getSpriteUrl(), listPlayerModelSpritePosition, spriteWidth, spriteHeight));
                }
            }
            if (listPlayerModel.isEmpty()) {
                Timber.w("listPlayerModel is null or empty...");
            } else {
                currentPlayerModel = null;
                currentPlayerModels = listPlayerModel;
                currentSprites = listPlayerModelSprite;
                // Math.min keeps the index inside the model list. For example, with [A, B without
                // video] and position 1, modelPosition is 1 but only one model exists, so the
                // player starts at 0.
                launchPlayer(null, listPlayerModel, listPlayerModelSprite, contents.get(position).isLive(), Math.min(modelPosition, listPlayerModel.size() - 1));
            }
        } else {
            Log.wtf("playPlaylist", "contents null or empty");
        }
    }

    /**
     * Does the same as playPlaylistWithStream, but also tells the service about the selected item
     * first. It launches even when no item had video, in which case the index passed is -1.
     */
    public void playContentList(final List<Content> contents, int position) {
        if (contents != null && !contents.isEmpty()) {
            currentPlaylist = contents;
            currentContentList = contents;
            if (position > contents.size() - 1)
                position = contents.size() - 1;
            if (position < 0)
                position = 0;
            if (currentContent != null) Timber.d("timber playListContent " + currentContent.getContentId() + " parent " + currentContent.getParentId());
            updateMiniPlayerInfo(contents.get(position));
            currentContent = contents.get(position);
            if (videoPlayerService != null) {
                videoPlayerService.playTrack(contents.get(position));
                videoPlayerService.refreshNotification();
            }
            Timber.d("timber playPlaylist contents.get(0) " + contents.get(position).getContentId() + " parent " + contents.get(position).getParentId());
            final List<PlayerModel> listPlayerModel = new ArrayList<>();
            bus.post(new TimedFlag(contents.get(position).getContentId()));
            // Items without a video stream get no model, so the selected item's model position is
            // the number of models built before it.
            int modelPosition = 0;
            for (Content content : contents) {
                if (content == contents.get(position))
                    modelPosition = listPlayerModel.size();
                PlayerModel playerModels;
                if (content.getStreams() != null && content.getStreams().getVideoStreams() != null && !content.getStreams().getVideoStreams().isEmpty()) {
                    String videoTitle = content.getStreams().getDrmGateway();
                    String videoSubtitle = content.getStreams().getDrmCustomData();

                    String url = null;
                    if (AppPrefs.isVisitorMode(this) && content.getArtworks() != null && content.getArtworks().getVideos() != null && !content.getArtworks().getVideos().isEmpty()) {
                        url = content.getArtworks().getVideos().get(0).getUrl();
                    } else if (!AppPrefs.isVisitorMode(this) && !content.getStreams().getVideoStreams().isEmpty()) {
                        url = content.getStreams().getVideoStreams().get(0).getUrlForQuality(AppPrefs.getStreamQuality(this));
                    }
                    List<PlayerModelVideo> listPlayerModelVideos = new ArrayList<>();
                    listPlayerModelVideos.add(new PlayerModelVideo(1, url, "", "", null, null));
                    playerModels = new PlayerModel((int) content.getContentId(), 0L, listPlayerModelVideos, 1, videoTitle, videoSubtitle);

                    if (content.getStreams() != null && content.getStreams().getAudioStreams() != null && !content.getStreams().getAudioStreams().isEmpty() &&
                            content.getStreams().getAudioStreams().get(0) != null) {
                        List<PlayerModelAudioOnly> listPlayerModelAudioOnly = new ArrayList<>();
                        listPlayerModelAudioOnly.add(new PlayerModelAudioOnly(1,
                                content.getStreams().getAudioStreams().get(0).getUrlForQuality(AppPrefs.getStreamQuality(this)), "", ""));
                        playerModels.addAudioOnlys(listPlayerModelAudioOnly);
                    }
                    listPlayerModel.add(playerModels);
                }
            }

            Timber.d("get stream list");
            final List<PlayerModelSprite> listPlayerModelSprite = new ArrayList<>();
            for (Content content : contents) {
                if (content.getArtworks() != null && content.getArtworks().getThumbInfo() != null) {
                    List<PlayerModelSpritePosition> listPlayerModelSpritePosition = new ArrayList<>();
                    for (SpritePosition position1 : content.getArtworks().getThumbInfo().getThumbList()) {
                        listPlayerModelSpritePosition.add(new PlayerModelSpritePosition(position1.getX(), position1.getY(), position1.getWidth(), position1.getHeight()));
                    }
                    int spriteWidth = content.getArtworks().getThumbInfo().getThumbSize().getWidth();
                    int spriteHeight = content.getArtworks().getThumbInfo().getThumbSize().getHeight();
                    listPlayerModelSprite.add(new PlayerModelSprite((int) content.getContentId(), content.getArtworks().getSpriteUrl(), listPlayerModelSpritePosition, spriteWidth, spriteHeight));
                }
            }
            currentPlayerModel = null;
            currentPlayerModels = listPlayerModel;
            currentSprites = listPlayerModelSprite;
            launchPlayer(null, listPlayerModel, listPlayerModelSprite, contents.get(position).isLive(), Math.min(modelPosition, listPlayerModel.size() - 1));

        } else {
            Log.wtf("playListContent", "contents null or empty");
        }
    }

    /**
     * Plays downloads. The two lists run in parallel, and contentDetails.get(i) must describe
     * contents.get(i). Each item gives a model from its local file or its online stream. Sprites
     * are not used offline.
     */
    public void playOfflineList(List<ContentDetails> contentDetails, List<Content> contents, int position) {
        if (contents != null && !contents.isEmpty() && contentDetails != null && !contentDetails.isEmpty()) {
            offlineItems = contentDetails;
            currentPlaylist = contents;
            currentContentList = contents;
            if (position > contents.size() - 1)
                position = contents.size() - 1;
            if (position < 0)
                position = 0;
            if (currentContent != null) Timber.d("timber playListContent " + currentContent.getContentId() + " parent " + currentContent.getParentId());
            updateMiniPlayerInfo(contents.get(position));
            currentContent = contents.get(position);
            if (videoPlayerService != null) {
                videoPlayerService.playTrack(contents.get(position));
                videoPlayerService.refreshNotification();
            }
            Timber.d("timber playPlaylist contents.get(0) " + contents.get(position).getContentId() + " parent " + contents.get(position).getParentId());
            bus.post(new TimedFlag(contents.get(position).getContentId()));
            final List<PlayerModel> listPlayerModel = new ArrayList<>();
            // Keyed by model position: whether that model plays a local file.
            HashMap<Integer, Boolean> imageList = new HashMap<>();
            // Items that give no model shift the later models, so the selected item's model
            // position is the number of models built before it.
            int modelPosition = 0;
            // For example, with [A local, B missing without stream, C missing with stream] and
            // position 2, the models are [A, C], modelPosition is 1, and C starts online with
            // offline set to false.
            int index = 0;
            for (index = 0; index < contents.size(); index++) {
                if (index == position)
                    modelPosition = listPlayerModel.size();

                Content content = contents.get(index);
                ContentDetails download = contentDetails.get(index);
                PlayerModel playerModels;
                // Items whose content has no streams give no model either.
                if (content.getStreams() != null) {
                    String videoTitle = content.getStreams().getDrmGateway();
                    String videoSubtitle = content.getStreams().getDrmCustomData();

                    List<PlayerModelVideo> listPlayerModelVideos = new ArrayList<>();
                    // Use the downloaded file, or the online stream when the file is missing
                    File imageObj = new File(download.getThumbnailUrl());
                    // An item whose file is missing and which has no online video stream gives no
                    // model.
                    if (!imageObj.exists()) {
                        if (content.getStreams().getVideoStreams() != null &&
                                !content.getStreams().getVideoStreams().isEmpty() &&
                                content.getStreams().getVideoStreams().get(0) != null) {
                            String url = content.getStreams().getVideoStreams().get(0).getUrlForQuality(AppPrefs.getStreamQuality(this));
                            listPlayerModelVideos.add(new PlayerModelVideo(1, url, download.getTitle(), download.getSubtitle(), null, null));
                            imageList.put(listPlayerModel.size(), false);

                        } else {
                            continue;
                        }
                    } else {
                        listPlayerModelVideos.add(new PlayerModelVideo(1, download.getThumbnailUrl(), download.getTitle(), download.getSubtitle(), null, null));
                        imageList.put(listPlayerModel.size(), true);
                    }
                    playerModels = new PlayerModel((int) content.getContentId(), 0L, listPlayerModelVideos, 1, videoTitle, videoSubtitle);
                    if (content.getStreams() != null && content.getStreams().getAudioStreams() != null && !content.getStreams().getAudioStreams().isEmpty() &&
                            content.getStreams().getAudioStreams().get(0) != null) {
                        List<PlayerModelAudioOnly> listPlayerModelAudioOnly = new ArrayList<>();
                        listPlayerModelAudioOnly.add(new PlayerModelAudioOnly(1,
                                content.getStreams().getAudioStreams().get(0).getUrlForQuality(AppPrefs.getStreamQuality(this)), "", ""));
                        playerModels.addAudioOnlys(listPlayerModelAudioOnly);
                    }
                    listPlayerModel.add(playerModels);
                }
            }

            currentPlayerModel = null;
            currentPlayerModels = listPlayerModel;
            currentSprites = new ArrayList<>();
            // The last argument looks up whether the model that starts plays a local file.
            modelPosition = Math.min(modelPosition, listPlayerModel.size() - 1);
            // Boolean.TRUE.equals treats a missing key as false, for instance the -1 position of
            // an empty model list.
            launchPlayer(null, listPlayerModel, null, contents.get(position).isLive(), modelPosition, Boolean.TRUE.equals(imageList.get(modelPosition)));

        } else {
            Log.wtf("playListContentOffline", "contents null or empty");
        }
    }

    /**
     * Read when the mini player expands or the activity resumes with source type "playlist".
     */
    public void setPlaylistSource(Playlist playlist) {
        this.currentPlaylistSource = playlist;
    }

    public void setSourceType(String type) {
        this.currentSourceType = type;
    }

    /**
     * Each non-empty bundle is saved to the local playlist table, and then the same filtered
     * playlist request is made again.
     */
    @Subscribe
    public void onEvent(ContentBundle contentEvent) {
        if (contentEvent != null && contentEvent.getContents() != null && !contentEvent.getContents().isEmpty()) {
            PlaylistsDatabase.getInstance(this).savePlaylists(this, contentEvent.getContents());
            playlistsManager.loadMyPlaylistPage("type::(edito|user)");
        }
    }

    @Subscribe
    public void onEvent(LabeledTimestamp labelEvent) {
        ToastHelper.showShortToast(this, getResources()
                .getString(R.string.BSG_label_PlaylistRenamed));
    }

    /**
     * Answers only requests tagged with this instance's identity hash. Each non-empty page
     * requests more with the flag set to false and saves its tracks off the main thread. An empty
     * page ends the chain.
     */
    @Subscribe
    public void onEvent(final TrackPage showResponse) {
        if (showResponse != null && (System.identityHashCode(this) == showResponse.getRequestId())) {
            if (showResponse.getTracks() != null && !showResponse.getTracks().isEmpty()) {
                trackingManager.loadFavourites(false, System.identityHashCode(this));
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FavoritesDatabase.getInstance(RootActivity.this).saveFavorites(RootActivity.this, showResponse.getTracks());
                    }
                });
                thread.start();
            }
        }
    }

    @Subscribe
    public void onEvent(RetrofitErrorHolder error) {
        // Only internal code 1004 opens the geolocation dialog. The same code is matched with a
        // 503 status in onEvent(ChannelHolder) and onTokenError.
        if ((new ApiError(error.getError())).getInternalCode() == 1004) {
            showGeolocError();
        }
    }

    @Subscribe
    public void onEvent(ActiveFlag activeFlag) {
        if (activeFlag != null && activeFlag.getActive()) {
            Timber.i("setPlayerBottomEvent");
            // An active flag switches the overlay to the mini player.
            showMiniPlayer();
        }
    }

    /**
     * A null failure only hides the loading view. A 403 from the user-controls endpoint with
     * internal code "4702" shows a dialog that cannot be cancelled. Its full-access button reloads
     * the controls with isRegisterPending set, and its later button logs out. Every path hides the
     * loading view.
     */
    @Subscribe
    public void onEvent(ApiFailure response) {
        if (response == null) {
            hideLoading();
        } else if (response.getEndpoint() == ApiFailure.Endpoint.GET_USERS_ME_CONTROLS
                && response.getStatusCode() == 403
                && response.getInternalCode() != null && response.getInternalCode().equals("4702")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BlackDialog);

            builder.setTitle(getString(R.string.CNX_head_Info));
            builder.setMessage(getResources().getString(R.string.CNX_notice_MEMACT));
            builder.setPositiveButton(getString(R.string.CNX_btn_GetFullAccess), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    showLoading();
                    isRegisterPending = true;
                    controlsManager.loadUserControls();
                }
            });

            builder.setNeutralButton(getString(R.string.CNX_btn_Later), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    logoutToStart();
                }
            });

            AlertDialog dialog = builder.create();

            dialog.setCancelable(false);
            if (!isFinishing()) {
                dialog.show();
            }

            hideLoading();
        } else {
            hideLoading();
        }
    }

    /**
     * Acts only after the full-access button has set isRegisterPending, and only when the value is
     * non-blank. It stores the value as device id, clears the preferences and opens the web login
     * with UNIQ_ID, then finishes.
     */
    @Subscribe
    public void onEvent(SessionId response) {
        if (response == null) {
            hideLoading();
        } else {
            if (isRegisterPending) {
                if (AppUtils.isNotBlank(response.getValue())) {
                    AppPrefs.setDeviceId(response.getValue());
                    AppPrefs.clearAll(this);

                    hideLoading();

                    Intent i = new Intent(this, WebViewLoginActivity.class);
                    Bundle extras = new Bundle();
                    extras.putString("UNIQ_ID", response.getValue());
                    i.putExtras(extras);

                    startActivity(i);
                    finish();
                } else {
                    hideLoading();
                }

            } else {
                hideLoading();
            }
        }
    }

    /**
     * A true flag stops playback: the mini player slides down, and the full player closes through
     * EmptyPing. It then shows the second-stream dialog once, and phones are locked to portrait
     * while it shows.
     */
    @Subscribe
    public void onEvent(FlagHolder flagEvent) {
        if (flagEvent == null) {
            Timber.w("HeartBeatSignal is null...");
        } else {
            Timber.i("HeartBeatsignalEvent received and isDead = " + flagEvent.getFlag());
            if (flagEvent.getFlag()) {
                if (miniPlayerMode) {
                    hideMiniPlayer(directionBottom);
                } else {
                    bus.post(new EmptyPing());
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BlackDialog);

                builder.setTitle(getString(R.string.BSG_head_2StreamNotAllowed));
                builder.setMessage(getString(R.string.BSG_error_2ndStreamNotAllowed));
                builder.setPositiveButton(getString(R.string.ACC_btn_OK),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (secondStreamDialog != null) {
                                    secondStreamDialog.dismiss();
                                }
                                secondStreamDialog = null;
                            }
                        });

                // If the dialog is already showing, the builder made above is dropped, so repeated
                // flags do not stack dialogs.
                if (secondStreamDialog == null) {
                    secondStreamDialog = builder.create();
                    secondStreamDialog.setCancelable(false);
                    if (!isFinishing()) {
                        secondStreamDialog.show();
                        if (!AppUtils.isTablet(this)) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                }
            }
        }
    }

    /**
     * The common close path of the full player. It shows the visitor dialog, stops the heartbeat,
     * tells a product page to stop reporting, pops any menu and goes back. If the new root is not
     * a product page, it releases the players and resets the overlay.
     */
    @Subscribe
    public void onEvent(EmptyPing resetEvent) {
        showConnectionDialog();
        heartBeatManager.stop();
        Fragment rootFragment = getSupportFragmentManager()
                .findFragmentById(R.id.container_root);
        if (rootFragment instanceof ProductPageFragment) {
            ((ProductPageFragment) rootFragment).suppressStateEvents();
        } else if (rootFragment instanceof ProductPageBaseFragment) {
            ((ProductPageBaseFragment) rootFragment).setSuppressPlayer(true);
        }
        // super.onBackPressed pops the menu without the override's product-page handling. The
        // override then runs once for the page underneath.
        if (null != getSupportFragmentManager()
                .findFragmentById(R.id.container_menu))
            super.onBackPressed();

        onBackPressed();
        rootFragment = getSupportFragmentManager()
                .findFragmentById(R.id.container_root);
        if (!(rootFragment instanceof ProductPageFragment) && !(rootFragment instanceof ProductPageBaseFragment)) {
            miniPlayerMode = false;
            releasePlayers();
            miniPlayerInclude.setVisibility(View.GONE);
            mMiniplayerProgress.setVisibility(View.GONE);
            mMiniplayerProgressTab.setVisibility(View.GONE);
            holderAudioOnlyMiniplayer.setVisibility(View.INVISIBLE);
            audioOnlyImageView.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) miniPlayerInclude
                    .getLayoutParams();
            lp.setMargins(savedLeftMargin, savedTopMargin, savedRightMargin, savedBottomMargin);
            miniPlayerInclude.setLayoutParams(lp);
            // Cancels a showPlayerBar reveal that is still pending, so that its animation end does
            // not make the cleared overlay visible again.
            miniPlayerDragging = false;
        }
    }

    @Subscribe
    public void onEvent(EmptyBody bodyEvent) {
        showConnectionDialog();
        // Tells the service whether the overlay is currently in mini mode.
        if (videoPlayerService != null) videoPlayerService.setMiniPlayerMode(miniPlayerMode);
    }

    @Subscribe
    public void onEvent(EmptyToken tokenEvent) {
        showMiniPlayer();
    }

    @Subscribe
    public void onEvent(EmptyCallback callbackEvent) {
        showPlayerBar();
    }

    /**
     * Opens or closes the drawer on request, when the layout has one.
     */
    @Subscribe
    public void onEvent(ToggleState toggleState) {
        if (mDrawerLayout != null && menuFragment != null) {
            if (toggleState.getEnabled()) {
                mDrawerLayout.openDrawer(menuFragment);
            } else {
                mDrawerLayout.closeDrawer(menuFragment);
            }
        }
    }

    @Subscribe
    public void onEvent(FavouriteState state) {
        if (mDrawerLayout != null) {
            if (state.getFavourite()) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        }
    }

    /**
     * Unless the item is a track or the product page came from the mini player, the previous
     * models are dropped before the new item plays. Concert items then request their track list
     * with the flag set to true.
     */
    @Subscribe
    public void onEvent(TrackHolder trackEvent) {
        Timber.d("onEvent rootActivity played ");
        if (trackEvent != null && trackEvent.getTrack() != null) {
            if (currentPlayerModels != null && !trackEvent.getTrack().getType().equals("track") && !ProductPageFragment.fromMiniPlayer) {
                currentPlayerModels.clear();
            }
            playContent(trackEvent.getTrack());

            if ("concert".equals(trackEvent.getTrack().getType()) && !ProductPageFragment.fromMiniPlayer) {
                contentRepository.loadTrackList(trackEvent.getTrack().getContentId(), true);
            }
        }
    }

    @Subscribe
    public void onEvent(TrackRequest trackEvent) {
        if (trackEvent != null && trackEvent.getTrack() != null) {
            if (currentPlayerModel != null && currentPlayerModels != null && !currentPlayerModels.isEmpty()) {
                // getIndex must be a valid index into currentPlayerModels. That model's position
                // is stored on the current model before the player is relaunched at that index.
                currentPlayerModel.setDuration(currentPlayerModels.get(trackEvent.getIndex()).getCurrentPosition());

                currentPlayingContent = trackEvent.getTrack();
                launchPlayer(currentPlayerModel, currentPlayerModels, currentSprites, false, trackEvent.getIndex());
            } else {
                Timber.w("something wrong");
            }
        } else {
            Timber.w("something wrong 2 : the come back");
        }
    }

    /**
     * Clears the stored preferences and starts the start screen in a fresh task, so back cannot
     * return to this activity.
     */
    private void logoutToStart() {
        AppPrefs.clearAll(this);
        Intent i = new Intent(this, StartAppActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @Subscribe
    public void onEvent(ShowListFlagged showEvent) {
        Timber.d("onEvent- Concert " + miniPlayerMode);
        if (showEvent != null && showEvent.getFlag()) {
            // A flagged show list plays from its first item.
            playConcertList(showEvent.getShows(), 0);
        }
    }

    @Subscribe
    public void onEvent(ShowResponse pageEvent) {
        Timber.d("receive list event");
        if (pageEvent == null) {
            Timber.w("playlistsTracksEvent null....");
        } else {
            // The event's page value is used as the start position. setPlaylist posts its position
            // in that slot.
            playPlaylistWithStream(pageEvent.getShows(), pageEvent.getPage(), pageEvent.getFlag());
        }
    }

    /**
     * The overloads default the index to 0 and the offline flag to false.
     */
    protected void launchPlayer(PlayerModel model, List<PlayerModel> models, List<PlayerModelSprite> sprites, boolean isLive) {
        launchPlayer(model, models, sprites, isLive, 0);
    }

    protected void launchPlayer(PlayerModel model, List<PlayerModel> models, List<PlayerModelSprite> sprites, boolean isLive, boolean offline) {
        launchPlayer(model, models, sprites, isLive, 0, offline);
    }

    protected void launchPlayer(PlayerModel model, List<PlayerModel> models, List<PlayerModelSprite> sprites, boolean isLive, int index) {
        launchPlayer(model, models, sprites, isLive, index, false);
    }

    /**
     * Hands a playback to the service and records it as pending. If the service knows no download
     * quality yet while the user has downloads, a sync dialog comes first, and only its Sync
     * button loads. Closing the dialog another way loads nothing and leaves the pending state as
     * it was.
     */
    protected void launchPlayer(final PlayerModel model, final List<PlayerModel> models, final List<PlayerModelSprite> sprites,
                                final boolean isLive, final int index, final boolean offline) {
        Log.d("ROOT ACTIVITY", "LaunchPlayer method");
        if (videoPlayerService != null && videoPlayerService.getDownloadQuality() == null) {
            ArrayList<ContentDetails> downloads = OfflineDownloads.getDownloadsForUser(this, String.valueOf(AppPrefs.getUserAccount(this).getUserId()));
            if (downloads != null && !downloads.isEmpty()) {
                // Downloads exist but no quality is known yet: ask for a sync before playing
                new AlertDialog.Builder(this, R.style.BlackDialog)
                        .setTitle(R.string.OFF_head_Alert)
                        .setMessage(R.string.OFF_alert_QualityAlert2)
                        .setPositiveButton(R.string.OFF_btn_Sync, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (videoPlayerService != null) {
                                    videoPlayerService.setUiListener(RootActivity.this);
                                    if (playerLoadingView != null) {
                                        playerLoadingView.setVisibility(View.VISIBLE);
                                    }
                                    // The click handler reads currentContent and currentPlaylist
                                    // when the button is pressed, not when launchPlayer was
                                    // called, so changes made in between are what get loaded.
                                    videoPlayerService.loadPlayback(currentContent, currentPlaylist, model, models, sprites, isLive, index, offline);
                                }
                                pendingModel = model;
                                pendingModels = models;
                                pendingSprites = sprites;
                                pendingIsLive = isLive;
                                pendingIndex = index;
                                pendingOfflineFlag = offline;
                                lastContent = currentContent;
                                selectedIndex = index;
                                dialog.dismiss();
                            }
                        }).show();
                return;
            }
        }
        if (videoPlayerService != null) {
            // Registering as UI listener before loading means the service's loading, pause and
            // position callbacks reach this activity for this playback.
            videoPlayerService.setUiListener(this);
            if (playerLoadingView != null) {
                playerLoadingView.setVisibility(View.VISIBLE);
            }
            videoPlayerService.loadPlayback(currentContent, currentPlaylist, model, models, sprites, isLive, index, offline);
        }
        // Recorded even while the service is still unbound. onResume later reads pendingModels and
        // pendingIndex.
        pendingModel = model;
        pendingModels = models;
        pendingSprites = sprites;
        pendingIsLive = isLive;
        pendingIndex = index;
        pendingOfflineFlag = offline;
        lastContent = currentContent;
        selectedIndex = index;
    }

    /**
     * Submits watched progress, reports a close as "CL" with "S" and marks the log as not playing.
     * It then removes the fragment and runs the pending transactions at once, so the removal is
     * done before the caller installs the next player in R.id.player.
     */
    private void killVideoPlayer() {
        if (videoPlayerFragment != null) {
            onPreviousRequested();
            PlayerLogReporter.getInstance().reportEventWithDetail(getApplicationContext(), "CL", "S");
            PlayerLogReporter.getInstance().setPlaying(false);
            videoPlayerFragment.onDestroy();
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.remove(videoPlayerFragment);
            // A plain commit throws once the state is saved, which is why setVideoPlayer wraps
            // this call in a try.
            transaction.commit();
            supportFragmentManager.executePendingTransactions();
            videoPlayerFragment = null;
        }
    }

    /**
     * Mirrors killVideoPlayer for the live fragment. setPlayerFragment wraps it in a try for the
     * same reason.
     */
    private void killLivePlayer() {
        if (livePlayerFragment != null) {
            onPreviousRequested();
            PlayerLogReporter.getInstance().reportEventWithDetail(getApplicationContext(), "CL", "S");
            PlayerLogReporter.getInstance().setPlaying(false);
            livePlayerFragment.onDestroy();
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.remove(livePlayerFragment);
            transaction.commit();
            supportFragmentManager.executePendingTransactions();
            livePlayerFragment = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only flags the saved state so that fragment transactions are skipped until the next resume
        stateSaved = true;
    }

    /**
     * Builds a single model for one item and launches it. Content without video streams is only
     * reported as a play_error with its id. Items other than concerts also update the mini-player
     * text and the service first.
     */
    public void onContentPlayed(Content content) {
        if (content == null) {
            Log.wtf("RootActivity", "onContentPlayed : content null...");
        } else {
            Timber.d("onEvent-contentEvent.getMainPicture().getCollectionId(): " + content.getType()
                    + ", (int) contentEvent.getMainPicture().getContentId(): " + (int) content.getContentId());
            if (!content.getType().equals("concert")) {
                updateMiniPlayerInfo(content);
                if (videoPlayerService != null) {
                    videoPlayerService.playTrack(content);
                    videoPlayerService.refreshNotification();
                }
            }
            if (content.getStreams() != null && content.getStreams().getVideoStreams() != null && !content.getStreams().getVideoStreams().isEmpty()) {
                String videoTitle = content.getStreams().getDrmGateway();
                String videoSubtitle = content.getStreams().getDrmCustomData();
                String url = null;
                if (AppPrefs.isVisitorMode(this) && content.getArtworks() != null && content.getArtworks().getVideos() != null && !content.getArtworks().getVideos().isEmpty()) {
                    url = content.getArtworks().getVideos().get(0).getUrl();
                } else if (!AppPrefs.isVisitorMode(this) && content.getStreams() != null && content.getStreams().getVideoStreams() != null
                        && !content.getStreams().getVideoStreams().isEmpty()) {
                    url = content.getStreams().getVideoStreams().get(0).getUrlForQuality(AppPrefs.getStreamQuality(this));
                }
                List<PlayerModelVideo> listPlayerModelVideos = new ArrayList<>();
                ContentDetails download;
                // A download counts only when its status field equals COMPLETED. The local path is
                // used then; otherwise the online URL is used when connected. When offline without
                // a download, the connection dialog shows and the model is built with no video
                // source.
                if (OfflineDownloads.isDownloaded(this, content.getContentId(), String.valueOf(AppPrefs.getUserAccount(this).getUserId()))) {
                    download = OfflineDownloads.getDownloadByContent(this, content.getContentId(),
                            String.valueOf(AppPrefs.getUserAccount(this).getUserId()));
                } else {
                    download = null;
                }
                if (download != null && download.getReleaseDate().equals(DownloadStatus.COMPLETED)) {
                    listPlayerModelVideos.add(new PlayerModelVideo(1, download.getThumbnailUrl(), download.getTitle(), download.getSubtitle(), null, null));
                } else if (NetworkMonitor.isNetworkConnected()) {
                    listPlayerModelVideos.add(new PlayerModelVideo(1, url, "", "", null, null));
                } else {
                    showConnectionLostDialog(NetworkMonitor.isAirplaneModeOn());
                }
                boolean isLive;
                if (hasVideoStreams(content)) {
                    isLive = content.isLive();
                } else {
                    isLive = false;
                }
                // The content duration is converted from seconds to milliseconds. For example, 245
                // becomes 245000.
                PlayerModel playerModel = new PlayerModel((int) content.getContentId(), 0L, listPlayerModelVideos, 1, content.getDuration() * 1000L, videoTitle, videoSubtitle);
                if (content.getStreams() != null && content.getStreams().getAudioStreams() != null && !content.getStreams().getAudioStreams().isEmpty()
                        && content.getStreams().getAudioStreams().get(0) != null) {
                    List<PlayerModelAudioOnly> listPlayerModelAudioOnly = new ArrayList<>();
                    listPlayerModelAudioOnly.add(new PlayerModelAudioOnly(1,
                            content.getStreams().getAudioStreams().get(0).getUrlForQuality(AppPrefs.getStreamQuality(this)), "", ""));
                    playerModel.addAudioOnlys(listPlayerModelAudioOnly);
                }
                // The same sprite list object is reused and emptied for each item, then refilled
                // with this item's sprite sheet.
                if (currentSprites == null) {
                    currentSprites = new ArrayList<>();
                }
                currentSprites.clear();
                boolean offline;
                // Only a COMPLETED download launches as offline, the mode that reads the source as
                // a local file; any other plays its stream online.
                if (download != null && download.getReleaseDate().equals(DownloadStatus.COMPLETED)) {
                    offline = true;
                } else {
                    offline = false;
                }
                // The branch is chosen by currentContent's type. playContent has set
                // currentContent to this same item just before calling this method.
                if (currentContent.getType().equals("concert")) {
                    // Stores the concert's model for playConcertContents, which launches only once
                    // this is set.
                    currentPlayerModel = playerModel;
                    List<PlayerModel> listPlayerModel = new ArrayList<>();
                    listPlayerModel.add(playerModel);
                    if (content.getArtworks() != null && content.getArtworks().getThumbInfo() != null) {
                        List<PlayerModelSpritePosition> listPlayerModelSpritePosition = new ArrayList<>();
                        for (SpritePosition position1 : content.getArtworks().getThumbInfo().getThumbList()) {
                            listPlayerModelSpritePosition.add(new PlayerModelSpritePosition(position1.getX(), position1.getY(), position1.getWidth(), position1.getHeight()));
                        }
                        int spriteWidth = content.getArtworks().getThumbInfo().getThumbSize().getWidth();
                        int spriteHeight = content.getArtworks().getThumbInfo().getThumbSize().getHeight();
                        PlayerModelSprite sprite = new PlayerModelSprite((int) content.getContentId(), content.getArtworks().getSpriteUrl(), listPlayerModelSpritePosition, spriteWidth, spriteHeight);
                        currentSprites.add(sprite);
                    }
                    if (currentContent.getType().equals("track")) {
                        currentPlayerModels = listPlayerModel;
                    }
                    // Outside concert mode a live item launches at once. A non-live concert
                    // launches only when models exist and the page was not opened from the mini
                    // player. In concert mode the full concert model list is launched, with this
                    // model as the current one.
                    if (!isConcertMode) {
                        if (isLive) {
                            launchPlayer(currentPlayerModel, listPlayerModel, currentSprites, true);
                        } else if ((!content.getType().equals("concert") || currentPlayerModels != null && !currentPlayerModels.isEmpty())
                                && (!content.getType().equals("concert") || !ProductPageFragment.fromMiniPlayer)) {
                            launchPlayer(null, listPlayerModel, currentSprites, false, offline);
                        }
                    } else if (isLive) {
                        launchPlayer(currentPlayerModel, currentPlayerModels, currentSprites, true);
                    } else if ((!content.getType().equals("concert") || currentPlayerModels != null && !currentPlayerModels.isEmpty())
                            && (!content.getType().equals("concert") || !ProductPageFragment.fromMiniPlayer)) {
                        launchPlayer(currentPlayerModel, currentPlayerModels, currentSprites, false, offline);
                    }
                } else {
                    // Anything other than a concert replaces the stored models with this single
                    // model. suppressPlayback can hold back the launch.
                    List<PlayerModel> listPlayerModel = new ArrayList<>();
                    listPlayerModel.add(playerModel);
                    if (content.getArtworks() != null && content.getArtworks().getThumbInfo() != null) {
                        List<PlayerModelSpritePosition> listPlayerModelSpritePosition = new ArrayList<>();
                        for (SpritePosition position1 : content.getArtworks().getThumbInfo().getThumbList()) {
                            listPlayerModelSpritePosition.add(new PlayerModelSpritePosition(position1.getX(), position1.getY(), position1.getWidth(), position1.getHeight()));
                        }
                        int spriteWidth = content.getArtworks().getThumbInfo().getThumbSize().getWidth();
                        int spriteHeight = content.getArtworks().getThumbInfo().getThumbSize().getHeight();
                        PlayerModelSprite sprite = new PlayerModelSprite((int) content.getContentId(), content.getArtworks().getSpriteUrl(), listPlayerModelSpritePosition, spriteWidth, spriteHeight);
                        currentSprites.add(sprite);
                    }
                    currentPlayerModels = listPlayerModel;
                    if (!suppressPlayback) {
                        if (isLive) {
                            launchPlayer(currentPlayerModel, listPlayerModel, currentSprites, true);
                        } else {
                            launchPlayer(null, listPlayerModel, currentSprites, false, offline);
                        }
                    }
                }
            } else {
                // The analytics event carries the content id so that the missing stream can be
                // traced.
                HashMap<String, Object> map = new HashMap<>();
                map.put("type", "no stream or no videos");
                map.put("id_content", String.valueOf(content.getContentId()));
                AnalyticsManager.getInstance().logAzureEvent(this, "play_error", map);
                Timber.e("RootActivity - onContentPlayed : Stream null on content or no videos....");
            }
        }
    }

    public void setSuppressPlayback(boolean suppressPlayback) {
        this.suppressPlayback = suppressPlayback;
    }

    /**
     * True only for a non-null item whose streams hold a non-empty video list.
     */
    private boolean hasVideoStreams(Content content) {
        return content != null && content.getStreams() != null && content.getStreams().getVideoStreams() != null
                && !content.getStreams().getVideoStreams().isEmpty();
    }

    /**
     * Switches to concert mode and builds a model for every part that has video, with durations
     * converted to milliseconds. It launches at index 0 with the concert's live flag.
     */
    public void playConcertContents(List<Content> contents) {
        isConcertMode = true;
        currentPlayerModels = new ArrayList<>();
        for (Content content : contents) {
            if (content != null && content.getStreams() != null && content.getStreams().getVideoStreams() != null && !content.getStreams().getVideoStreams().isEmpty()) {
                String videoTitle = content.getStreams().getDrmGateway();
                String videoSubtitle = content.getStreams().getDrmCustomData();
                String url = null;
                if (AppPrefs.isVisitorMode(this) && content.getArtworks() != null && content.getArtworks().getVideos() != null
                        && !content.getArtworks().getVideos().isEmpty()) {
                    url = content.getArtworks().getVideos().get(0).getUrl();
                } else if (!AppPrefs.isVisitorMode(this) && !content.getStreams().getVideoStreams().isEmpty()) {
                    url = content.getStreams().getVideoStreams().get(0).getUrlForQuality(AppPrefs.getStreamQuality(this));
                }
                List<PlayerModelVideo> listPlayerModelVideos = new ArrayList<>();
                listPlayerModelVideos.add(new PlayerModelVideo(1, url, "", "", null, null));
                PlayerModel playerModel = new PlayerModel((int) content.getContentId(), 0L, listPlayerModelVideos, 1, content.getDuration() * 1000L, videoTitle, videoSubtitle);
                if (content.getStreams().getAudioStreams() != null && !content.getStreams().getAudioStreams().isEmpty()
                        && content.getStreams().getAudioStreams().get(0) != null) {
                    List<PlayerModelAudioOnly> listPlayerModelAudioOnly = new ArrayList<>();
                    listPlayerModelAudioOnly.add(new PlayerModelAudioOnly(1,
                            content.getStreams().getAudioStreams().get(0).getUrlForQuality(AppPrefs.getStreamQuality(this)), "", ""));
                    playerModel.addAudioOnlys(listPlayerModelAudioOnly);
                }
                currentPlayerModels.add(playerModel);
            }
        }
        // Only launches when onContentPlayed has already stored a concert model in
        // currentPlayerModel, while currentContent holds that concert.
        if (currentPlayerModel != null) {
            launchPlayer(currentPlayerModel, currentPlayerModels, currentSprites, currentContent.isLive());
        }
    }

    /**
     * Only a downward drag past the threshold closes the full player. For example, with a 40 px
     * threshold, a touch that goes down at y 500 closes once it passes 540.
     */
    private void handlePlayerBarDrag(MotionEvent event) {
        if (event.getRawY() > touchStartY + dragThresholdPx) {
            onPlayerClosed();
            isDragging = false;
        }
    }

    /**
     * The checks run in order: right, left, down, then up. A diagonal move of +50 x and -60 y past
     * a 40 px threshold therefore dismisses to the right instead of expanding.
     */
    private void handleMiniPlayerDrag(MotionEvent event) {
        if (event.getRawX() > touchStartX + dragThresholdPx) {
            hideMiniPlayer(directionRight);
            miniPlayerMode = false;
            isDragging = false;
        } else if (event.getRawX() < touchStartX - dragThresholdPx) {
            hideMiniPlayer(directionLeft);
            miniPlayerMode = false;
            isDragging = false;
        } else if (event.getRawY() > touchStartY + dragThresholdPx) {
            hideMiniPlayer(directionBottom);
            miniPlayerMode = false;
            isDragging = false;
        } else if (event.getRawY() < touchStartY - dragThresholdPx) {
            // An upward drag expands the mini player back into the page it was playing from,
            // chosen by currentSourceType.
            miniPlayerMode = false;
            if (currentSourceType == null) {
                currentSourceType = "";
            }
            if (currentSourceType.equals("offlines")) {
                openOfflinePage(offlineItems);
            } else if (currentSourceType.equals("favourites")) {
                openFavouritesPage(currentPlaylist);
            } else if (currentSourceType.equals("playlist") && currentPlaylistSource != null) {
                openPlaylistPage(currentPlaylistSource);
            } else {
                openContentPage(currentContent);
            }
            isDragging = false;
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) miniPlayerInclude.getLayoutParams();
            // Within the threshold, the overlay follows the finger along the dominant axis. For
            // example, moving 25 px right and 10 px down adds 25 to the left margin and takes 25
            // from the right, so the box slides without changing size.
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Follow the finger along the dominant axis only
                boolean vertical = Math.abs((int) event.getRawY() - touchStartY) > Math.abs((int) event.getRawX() - touchStartX);
                layoutParams.setMargins(vertical ? savedLeftMargin : (int) event.getRawX() - touchStartX + savedLeftMargin,
                        vertical ? (int) event.getRawY() - touchStartY + savedTopMargin : savedTopMargin,
                        vertical ? savedRightMargin : touchStartX - (int) event.getRawX() + savedRightMargin,
                        vertical ? touchStartY - (int) event.getRawY() + savedBottomMargin : savedBottomMargin);
                miniPlayerInclude.setLayoutParams(layoutParams);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                layoutParams.setMargins(savedLeftMargin, savedTopMargin, savedRightMargin, savedBottomMargin);
                miniPlayerInclude.setLayoutParams(layoutParams);
                isDragging = false;
                miniPlayerMode = false;
                if (currentSourceType != null) {
                    if (currentSourceType.equals("offlines")) {
                        openOfflinePage(offlineItems);
                    } else if (currentSourceType.equals("favourites")) {
                        openFavouritesPage(currentPlaylist);
                    } else if (currentSourceType.equals("playlist") && currentPlaylistSource != null) {
                        openPlaylistPage(currentPlaylistSource);
                    } else {
                        openContentPage(currentContent);
                    }
                }
            }
        }
    }

    /**
     * ACTION_DOWN records the start point and the rest margins. Later moves and lifts go to the
     * mini-player handler, or, for the full bar in portrait, to the close handler.
     */
    @Override
    public void onViewTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchStartX = (int) event.getRawX();
                touchStartY = (int) event.getRawY();
                isDragging = true;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) miniPlayerInclude.getLayoutParams();
                savedLeftMargin = layoutParams.leftMargin;
                savedTopMargin = layoutParams.topMargin;
                savedRightMargin = layoutParams.rightMargin;
                savedBottomMargin = layoutParams.bottomMargin;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                if (isDragging) {
                    if (miniPlayerMode) {
                        handleMiniPlayerDrag(event);
                        break;
                    }
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        handlePlayerBarDrag(event);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles a live item that has started. If the first playlist item's low-quality URL is
     * missing or equal to the event's, nothing changes. Otherwise the event's streams replace that
     * item's streams and the list restarts at 0. An empty playlist starts with the event's track
     * alone.
     */
    @Subscribe
    public void onEvent(TrackItem trackEvent) {
        if (trackEvent != null && trackEvent.getTrack() != null) {
            Timber.d("Live of id [%s] is started", trackEvent.getTrackId());
            if (currentPlaylist != null && !currentPlaylist.isEmpty()) {
                if (currentPlaylist.get(0).getStreams() == null || currentPlaylist.get(0).getStreams().getVideoStreams() == null
                        || currentPlaylist.get(0).getStreams().getVideoStreams().isEmpty()
                        || currentPlaylist.get(0).getStreams().getVideoStreams().get(0) == null
                        || currentPlaylist.get(0).getStreams().getVideoStreams().get(0).getUrlForQuality(Stream.Quality.LOW) == null
                        || trackEvent.getTrack().getStreams().getVideoStreams() == null
                        || trackEvent.getTrack().getStreams().getVideoStreams().isEmpty()
                        || trackEvent.getTrack().getStreams().getVideoStreams().get(0) == null
                        || trackEvent.getTrack().getStreams().getVideoStreams().get(0).getUrlForQuality(Stream.Quality.LOW) == null
                        || currentPlaylist.get(0).getStreams().getVideoStreams().get(0).getUrlForQuality(Stream.Quality.LOW)
                        .equals(trackEvent.getTrack().getStreams().getVideoStreams().get(0).getUrlForQuality(Stream.Quality.LOW))) {
                    return;
                }
                currentPlaylist.get(0).setStreams(trackEvent.getTrack().getStreams());
            } else {
                currentPlaylist = new ArrayList<>();
                currentPlaylist.add(trackEvent.getTrack());
            }
            playPlaylistList(currentPlaylist, 0);
        } else {
            Timber.w("liveContentStartEvent is null...");
        }
    }

    @Subscribe
    public void onEvent(TimedFlag trackEvent) {
        if (trackEvent != null && !trackEvent.getFlag() && currentPlayerModels != null) {
            PlayerModel currentPlayerModel = null;
            for (PlayerModel model : currentPlayerModels) {
                if (model.getId() == trackEvent.getContentId()) {
                    currentPlayerModel = model;
                    break;
                }
            }
            if (videoPlayerFragment != null && currentPlayerModel != null) {
            }
        }

        // The first playlist item whose id matches, if it is not a concert, updates the
        // mini-player text and the service.
        for (Content content : currentPlaylist) {
            if (content.getContentId() == trackEvent.getContentId() && !content.getType().equals("concert")) {
                updateMiniPlayerInfo(content);
                if (videoPlayerService != null) {
                    videoPlayerService.playTrack(content);
                    videoPlayerService.refreshNotification();
                }
                break;
            }
        }
    }

    @Subscribe
    public void onEvent(SettingsHolder settingsEvent) {
        // A null settings object is skipped; onSettingsFailed posts exactly that.
        if (settingsEvent != null && settingsEvent.getSettings() != null) {
            // The purchase-path flag of the settings is stored (free tour has no stored flag).
            AppPrefs.setPurchasePath(settingsEvent.getSettings().getSettings().isPurchasePath(), this);
        }
    }

    /**
     * For a stored user, sets the analytics user id, sends the user's id, status, type and offline
     * end date to EngagementAgent, and syncs the user's downloads.
     */
    @Subscribe
    public void onEvent(ResponseWrapper authEvent) {
        UserSnapshot user = AppPrefs.getUserAccount(this);
        if (user != null) {
            AnalyticsManager.getInstance().setUserId(String.valueOf(user.getUserId()));

            Bundle map = new Bundle();
            map.putString("userid", String.valueOf(user.getUserId()));
            map.putString("user_status", user.getStatusCode());
            map.putString("user_type", user.getTypeCode());
            map.putString("subscription_expiration", user.getOfflineEndAt());
            EngagementAgent.getInstance(this).sendAppInfo(map);

            downloadsManager.syncDownloads(String.valueOf(user.getUserId()));
        }
    }

    /**
     * Does the same as onEvent(ResponseWrapper). A background thread then replaces the local
     * playlist and favourite tables with the sync data. A null profile leaves both tables
     * untouched.
     */
    @Subscribe
    public void onEvent(final ProfileHolder profileEvent) {
        UserSnapshot user = AppPrefs.getUserAccount(this);
        if (user != null) {
            AnalyticsManager.getInstance().setUserId(String.valueOf(user.getUserId()));

            Bundle map = new Bundle();
            map.putString("userid", String.valueOf(user.getUserId()));
            map.putString("user_status", user.getStatusCode());
            map.putString("user_type", user.getTypeCode());
            map.putString("subscription_expiration", user.getOfflineEndAt());
            EngagementAgent.getInstance(this).sendAppInfo(map);

            downloadsManager.syncDownloads(String.valueOf(user.getUserId()));
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                PlaylistsDatabase playlistsDatabase = PlaylistsDatabase.getInstance(getApplicationContext());
                FavoritesDatabase favoritesDatabase = FavoritesDatabase.getInstance(getApplicationContext());
                SyncData syncList = profileEvent.getProfile();
                if (syncList != null) {
                    playlistsDatabase.clearPlaylists();
                    playlistsDatabase.savePlaylists(getApplicationContext(), syncList.getPlaylists().getPlaylistsOrEdito());
                    favoritesDatabase.clearFavorites();
                    favoritesDatabase.saveFavorites(getApplicationContext(), syncList.getTrackings().getContents().getContents());
                }
            }
        });
        thread.start();
    }

    /**
     * A 503 with internal code 1004 opens the geolocation dialog and a 400 opens the logout
     * dialog. Any other status is ignored.
     */
    @Subscribe
    public void onEvent(ChannelHolder channelEvent) {
        ApiError error = channelEvent.getError();
        if (error.getStatusCode() == 503) {
            if (error.getInternalCode() == 1004) {
                showGeolocError();
            }
        } else if (error.getStatusCode() == 400) {
            showErrorLogout();
        }
    }

    /**
     * The force-disconnected flag lets only one geolocation dialog open. My Music leaves the flag
     * set, and only the logout button clears it. A touch outside does not dismiss it.
     */
    void showGeolocError() {
        if (!NetworkMonitor.isForceDisconnected()) {
            NetworkMonitor.setForceDisconnected(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BlackDialog);
            builder.setTitle(getResources().getString(R.string.ERR_head_ErrorPopup));
            builder.setMessage(getResources().getString(R.string.CNX_alert_Geoloc2));
            builder.setPositiveButton(getResources().getString(R.string.BSG_btn_GoToMyMusic),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            Timber.e("go to my music ");
                            goToMyMusic();
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(getResources().getString(R.string.BSG_btn_LogOut),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            Timber.e("log out ");
                            NetworkMonitor.setForceDisconnected(false);
                            dialog.dismiss();

                            AppPrefs.clearAll(RootActivity.this);

                            logoutToStart();

                            Intent i = new Intent(RootActivity.this, StartAppActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * The ignore-network flag lets only one error dialog open. Nothing here clears the flag, so
     * later calls do nothing.
     */
    void showErrorLogout() {
        if (!NetworkMonitor.isIgnoreNetwork()) {
            NetworkMonitor.setIgnoreNetwork(true);
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BlackDialog);
            builder.setTitle(getResources().getString(R.string.ERR_head_ErrorPopup));
            builder.setMessage(getResources().getString(R.string.ERR_alert_ErrorOccurred));
            builder.setPositiveButton(getResources().getString(R.string.BSG_btn_LogOut),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            Timber.e("log out ");
                            dialog.dismiss();

                            AppPrefs.clearAll(RootActivity.this);

                            logoutToStart();

                            Intent i = new Intent(RootActivity.this, StartAppActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    /**
     * 0 means not resolved yet. A theme without actionBarSize keeps it at 0, so the lookup is
     * repeated on each call.
     */
    private int cachedActionBarHeight = 0;

    public int getActionBarHeight() {
        if (cachedActionBarHeight > 0) {
            return cachedActionBarHeight;
        }
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            cachedActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return cachedActionBarHeight;
    }

    /**
     * Returns 0 when the button is missing or has not been laid out.
     */
    public int getVisitorButtonHeight() {
        int height = 0;
        if (visitorButton != null) {
            height = visitorButton.getHeight();
        }
        return height;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name and returns 0 when the
        // lookup finds none.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            result = getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * When the network comes back, only the token is refreshed. The screen is updated once
     * onTokenReceived calls handleNetworkChange. A disconnect, or a missing token manager, updates
     * the screen at once.
     */
    @Override
    public void onNetworkStateChanged(boolean connected, boolean airplaneOn) {
        if (connected && networkHelper != null) {
            if (AppPrefs.isVisitorMode(this)) {
                networkHelper.getPublicToken(this);
            } else {
                networkHelper.refreshPrivateToken(this);
            }
        } else {
            handleNetworkChange(connected, airplaneOn);
        }
    }

    /**
     * Updates the padding and the connection bar. If My Music is the root and the state is not
     * saved, My Music is rebuilt and pushed and the mini player hidden. Attached menu fragments
     * then update their follow state.
     */
    private void handleNetworkChange(boolean connected, boolean airplaneOn) {
        updatePlayerFramePadding();

        updateConnectionBar(connected, airplaneOn, false);

        Fragment rootFragment = getSupportFragmentManager()
                .findFragmentById(R.id.container_root);
        if (rootFragment instanceof MyNewMusicFragment && !stateSaved) {

            getSupportFragmentManager().popBackStackImmediate();
            final MyNewMusicFragment fragment = new MyNewMusicFragment();

            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.add(R.id.container_root, fragment);
            transaction.addToBackStack(null);
            transaction.commit();

            miniPlayerMode = false;
            isDragging = false;
            hideMiniPlayer(directionBottom);
        }

        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MenuFragment && fragment.isAdded()) {
                ((MenuFragment) fragment).updateFollowState(connected);
            }
        }
    }

    protected void goToMyMusic() {
        // The loop pops entries until Home is the root fragment, or until the back stack is
        // empty, and My Music is then pushed on top.
        while (!(getSupportFragmentManager()
                .findFragmentById(R.id.container_root) instanceof HomeFragment)) {
            if (!getSupportFragmentManager().popBackStackImmediate()) {
                break;
            }
        }
        // The mini player slides down before My Music opens in offline mode, and EmptyResponse is
        // posted afterwards.
        hideMiniPlayer(directionBottom);
        StartAppActivity.setOfflineMode(true);
        final MyNewMusicFragment mynewmusicfragment = new MyNewMusicFragment();

        final FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.add(R.id.container_root, mynewmusicfragment);
        transaction.addToBackStack(null);
        transaction.commit();

        bus.post(new EmptyResponse());
    }

    /**
     * The positive button goes to My Music. By default the negative button dismisses the dialog;
     * with showAlertDialog set, it opens Wi-Fi settings instead. The dialog cannot be cancelled
     * and is kept in noConnectionDialog, so that onPause, onDestroy and onPlayerError can find it.
     */
    @Override
    protected void showConnectionLostPrompt(String title, String message,
                                   String positiveButtonString, String negativeButtonString, final boolean showAlertDialog) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BlackDialog).setTitle(title).setCancelable(false).setMessage(message)
                .setNegativeButton(negativeButtonString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .setPositiveButton(positiveButtonString, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToMyMusic();
                        dialog.dismiss();
                    }
                });

        if (showAlertDialog) {
            builder.setNegativeButton(negativeButtonString, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!showAlertDialog) {
                        dialog.dismiss();
                    } else {
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                }
            });
        }
        noConnectionDialog = builder.create();
        noConnectionDialog.show();
    }

    @Override
    public void onDownloadContent(Content content) {
        Timber.i("continueDownloadFile");
        // The content is queued through init, and EnabledFlag is posted.
        ContentDownloadManager.init(this, downloadsManager, contentRepository, bus).queueDownload(content);
        bus.post(new EnabledFlag());
    }

    @Override
    public void onDownloadPlaylist(int pageIndex, long playlistId, boolean isUserPlaylist) {
        Timber.i("continueDownloadPlaylist");
        // User playlists and editorial playlists are downloaded through separate calls to the
        // playlists manager.
        if (isUserPlaylist) {
            playlistsManager.downloadPlaylistTracks(this, pageIndex, playlistId);
        } else {
            playlistsManager.downloadEditorPlaylistTracks(this, pageIndex, playlistId);
        }
        bus.post(new EnabledFlag());
    }

    public DownloadsManager getAccountTracker() {
        return downloadsManager;
    }

    public ContentsManager getContentRepository() {
        return contentRepository;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1001:
                // Request 1001 granted retries the pending downloads. A denial, or an empty result
                // from an interrupted request, clears them and explains that storage access is
                // needed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContentDownloadManager.getInstance() != null) {
                        ContentDownloadManager.getInstance().retryPending();
                    }
                    break;
                }
                if (ContentDownloadManager.getInstance() != null) {
                    ContentDownloadManager.getInstance().clearPending();
                }
                new AlertDialog.Builder(this, R.style.BlackDialog)
                        .setMessage("To allow downloading, you must grant access permission to external storage (SD Card).")
                        .setPositiveButton(R.string.dialog_button_OK, null).create().show();
                break;
            default:
                break;
        }
    }

    /**
     * 30 dp while offline and 0 otherwise. This matches the top padding in
     * updatePlayerFramePadding.
     */
    public int getPlayerTopOffset() {
        return !NetworkMonitor.isNetworkConnected() ? AppUtils.dpToPx(30.0F) : 0;
    }

    /**
     * A fresh token means the connection is usable. The screen is updated as connected, and this
     * activity registers again with the download manager.
     */
    @Override
    public void onTokenReceived(AuthToken token) {
        if (!isFinishing()) {
            handleNetworkChange(true, true);
            ContentDownloadManager.init(this, downloadsManager, contentRepository, bus).registerListener(this);
        }
    }

    /**
     * Uses the same status and internal-code rules as onEvent(ChannelHolder), and skips them while
     * the activity is finishing.
     */
    @Override
    public void onTokenError(ApiError error) {
        if (!isFinishing()) {
            if (error.getStatusCode() == 503) {
                if (error.getInternalCode() == 1004) {
                    showGeolocError();
                }
            } else if (error.getStatusCode() == 400) {
                showErrorLogout();
            }
        }
    }

    /**
     * Used only in mini-player mode. A list is posted as ShowResponse and played by
     * onEvent(ShowResponse). A null list shows the visitor dialog and posts EmptyBody. Outside
     * mini mode EmptyResult is posted.
     */
    @Override
    public void setPlaylist(List<Content> contents, int position, boolean flag) {
        if (miniPlayerMode) {
            if (contents != null) {
                if (currentPlaylist == null) {
                    currentPlaylist = contents;
                }
                bus.post(new ShowResponse(contents, position, flag));
            } else {
                showConnectionDialog();
                bus.post(new EmptyBody());
            }
        } else {
            bus.post(new EmptyResult());
        }
    }

    @Override
    public void onPlayerStart() {
    }

    /**
     * Goes back only from a product page. Elsewhere the full player has nothing to close into.
     */
    public void onPlayerClosed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_root);
        if (fragment instanceof ProductPageFragment || fragment instanceof ProductPageBaseFragment) {
            onBackPressed();
        }
    }

    public void onPlayerOpened() {
    }

    public void onFullscreenToggled(View view, boolean fullscreen) {
    }

    public void onPlaybackCompleted() {
    }

    /**
     * Reports pause as "PA" and play as "PL" with "P", and keeps the log's playing flag in step.
     */
    public void onPlayPauseChanged(boolean paused) {
        if (paused) {
            PlayerLogReporter.getInstance().setPlaying(false);
            PlayerLogReporter.getInstance().reportEvent(getApplicationContext(), "PA");
        } else {
            PlayerLogReporter.getInstance().setPlaying(true);
            PlayerLogReporter.getInstance().reportEventWithDetail(getApplicationContext(), "PL", "P");
        }
    }

    @Override
    public void onPlayerChanged(PlayerModel model) {
        // The flag is true, so onEvent(TimedFlag) skips its model lookup and only updates the
        // mini-player text.
        bus.post(new TimedFlag(model.getId(), true));
    }

    @Override
    public void onControlsVisibilityChanged(boolean visible) {
    }

    public void onAudioOnlyChanged(boolean audioOnly) {
    }

    public void onSubtitlesChanged(boolean enabled) {
    }

    @Override
    public void onPlaylistChanged(List<Content> contents) {
        // Expects a non-empty list; it announces the first item.
        bus.post(new TimedFlag(contents.get(0).getContentId(), true));
    }

    @Override
    public void onCloseRequested() {
        // The mini player slides out downward. The full player closes through the same path as
        // EmptyPing; once the state is saved, onResume closes it on the user's return instead.
        if (miniPlayerMode) {
            hideMiniPlayer(directionBottom);
        } else if (!stateSaved) {
            onEvent(new EmptyPing());
        }
    }

    public void onStopRequested() {
    }

    public void onPlayerPrepared(WePlayer player) {
    }

    /**
     * Hides the loading view. In the full player it also brings up the controls.
     */
    @Override
    public void onPauseRequested() {
        if (playerLoadingView != null) {
            playerLoadingView.setVisibility(View.GONE);
        }
        if (!miniPlayerMode && videoPlayerFragment != null) {
            videoPlayerFragment.showControls();
        }
    }

    public void onPlayerModelChanged(WePlayer player, PlayerModel model) {
    }

    public void onPlayerCompleted(WePlayer player) {
    }

    public void onPlayerError(WePlayer player, WePlayer.ErrorType errorType, String message) {
    }

    /**
     * The live player is killed first, and the video fragment then replaces whatever R.id.player
     * holds. State loss is allowed because the service can call this while the activity is paused.
     */
    @Override
    public void setPlayerFragment(PlayerFragment fragment) {
        try {
            killLivePlayer();
        } catch (Exception e) {
            Timber.e("Exception when killing liveplayer : %s", e.getMessage());
        }
        videoPlayerFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.player, videoPlayerFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void setVideoPlayer(VideoPlayerFragment videoFragment) {
        // The argument must be a LivePlayerFragment, or the cast throws. The open is reported as
        // "OP" and the loading view hidden.
        LivePlayerFragment fragment = (LivePlayerFragment) videoFragment;
        try {
            killVideoPlayer();
        } catch (Exception e) {
            Timber.e("Exception when killing insideplayer : %s", e.getMessage());
        }
        livePlayerFragment = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.player, fragment)
                .commitAllowingStateLoss();
        PlayerLogReporter.getInstance().setPlaying(true);
        PlayerLogReporter.getInstance().reportEvent(getApplicationContext(), "OP");
        if (playerLoadingView != null) {
            playerLoadingView.setVisibility(View.GONE);
        }
    }

    public void onLiveStopRequested() {
        if (livePlayerFragment != null) {
            livePlayerFragment.stop();
        }
    }

    @Override
    public void onPreviousRequested() {
        // Called from releasePlayers and both kill methods, so watched progress is sent whenever a
        // player goes away.
        watchingManager.submitWatched(getApplicationContext());
    }

    /**
     * Shows the loading view. On a product page, for a first-time user who is not a visitor, it
     * starts the player tutorial: in portrait at once, with the orientation locked to portrait,
     * and in landscape deferred until the device returns to portrait. It starts the heartbeat when
     * the stream has one.
     */
    @Override
    public void onPlayerLoading() {
        if (playerLoadingView != null) {
            playerLoadingView.setVisibility(View.VISIBLE);
        }
        if (getSupportFragmentManager().findFragmentById(R.id.container_root) instanceof ProductPageFragment
                && !AppPrefs.isTutorialPlayer(getApplicationContext()) && !AppPrefs.isVisitorMode(this)) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                pendingOrientationChange = false;
                // Going through NOSENSOR before PORTRAIT makes the portrait lock a new request
                // even if portrait was already requested.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                handleOrientationPlayer();
            } else {
                // The tutorial is shown once the device is back in portrait
                pendingOrientationChange = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            }
        }
        if (currentContent != null && currentContent.getStreams() != null && currentContent.getStreams().getHeartbeat() != null) {
            heartBeatManager.start(currentContent.getStreams().getHeartbeat());
        }
    }

    @Override
    public void onPlayerError(@NonNull PlayerListener.PlayerError errorType) {
        String message = getResources().getString(R.string.ERR_alert_ErrorOccurred);
        // Every error type takes the default branch. Online, a single error dialog shows; offline,
        // the connection prompt shows unless it is already up.
        switch (errorType) {
            default:
                if (NetworkMonitor.isNetworkConnected()) {
                    if (!isFinishing() && (errorDialog == null || !errorDialog.isShowing())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.BlackDialog);
                        builder.setTitle(getString(R.string.ERR_head_ErrorPopup));
                        builder.setMessage(message);
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        errorDialog = builder.create();
                        errorDialog.setCancelable(false);
                        errorDialog.show();
                    }
                } else if (noConnectionDialog == null || !noConnectionDialog.isShowing()) {
                    showConnectionLostPrompt(getString(R.string.BSG_head_InternetConnectionLost),
                            getString(R.string.BSG_label_SorryNeedInternetGoMyMusic),
                            getString(R.string.BSG_btn_GoToMyMusic),
                            getString(R.string.BSG_btn_Close), false);
                }
                return;
        }
    }

    @Override
    public void onPositionChanged(int progress) {
        // Both bars get the same value, which is on the 0 to 1000 scale that showMiniPlayer set.
        mMiniplayerProgress.setProgress(progress);
        mMiniplayerProgressTab.setProgress(progress);
    }

    @Override
    public void onPlayRequested() {
        if (playerLoadingView != null) {
            playerLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onNextRequested() {
    }

    @Override
    public void onRefresh() {
        // the player's mini-player button (VideoPlayerService.onRepeat)
        showMiniPlayer();
    }

    @Override
    public void onAutoPlayChanged(boolean isAutoPlay) {
        // Stored in the public static that VideoPlayerService reads when an item ends.
        autoPlayNext = isAutoPlay;
    }

    // Callbacks of the player library's fragments (com.brarolix.weplayer.PlayerFragment requires
    // its host to be a PlayerEventListener); the service drives the player, so they have nothing
    // to do here.
    @Override
    public void onReady() {
    }

    @Override
    public void onViewVisibilityChanged(View view, boolean isVisible) {
    }

    @Override
    public void onModelChanged(PlayerModel model) {
    }

    @Override
    public void onItemSelected(com.brarolix.weplayer.PlayerFragment playerFragment) {
    }

    @Override
    public void onItemEvent(com.brarolix.weplayer.PlayerFragment playerFragment, com.brarolix.weplayer.PlayerFragment.ErrorType type, String message) {
    }

    @Override
    public void onItemLoaded(com.brarolix.weplayer.PlayerFragment playerFragment, PlayerModel model) {
    }

    @Override
    public void onItemRemoved(com.brarolix.weplayer.PlayerFragment player) {
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onFullscreenChanged(boolean isFullscreen) {
    }

    @Override
    public void onMuteChanged(boolean isMuted) {
    }

    /**
     * Positions and chains the two player tutorials. The audio tip appears after 4 s and the
     * ellipsis tip after the audio tip closes. Closing the ellipsis tip saves the tutorial flag
     * and releases the orientation lock.
     */
    public void handleOrientationPlayer() {
        // The audio tip is centred on the player bar near the bottom of the player. For example,
        // with playerHeight 600, padding 16, bar 48 and dialog 100, it sits at 600 - 16 - 24 - 50
        // = 510.
        float audioDialogY = playerHeight - getResources().getDimension(R.dimen.padding_player_bar_dialog)
                - getResources().getDimension(R.dimen.height_player_bar) / 2.0F
                - getResources().getDimension(R.dimen.height_dialog_tutorial) / 2.0F;
        // The ellipsis tip is placed below the player: past the tab row, the paddings and half the
        // more icon, minus half the dialog height.
        final float ellipsisDialogY = playerHeight - getResources().getDimension(R.dimen.height_dialog_tutorial) / 2.0F
                + getResources().getDimension(R.dimen.productpage_size_tab)
                + getResources().getDimension(R.dimen.item_artistpage_padding)
                + getResources().getDimension(R.dimen.spacing)
                + getResources().getDimension(R.dimen.item_artistpage_ic_more) / 2.0F;
        final RootActivity activity = this;
        TutorialAudioDialog.createAudioTutorial(this, audioDialogY, new TutorialAudioDialog.AudioTutorialCallback() {
            @Override
            public void onClosed() {
                TutorialEllipsisDialog.createEllipsisTutorial((Context) activity, ellipsisDialogY, new TutorialEllipsisDialog.EllipsisTutorialCallback() {
                    @Override
                    public void onClosed() {
                        AppPrefs.setTutorialPlayer(getApplicationContext(), true);
                        // SENSOR then UNSPECIFIED turns the orientation lock from onPlayerLoading
                        // back into ordinary rotation.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                });
                showEllipsisTutorial();
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showAudioTutorial();
            }
        }, 4000L);
    }

    private void showEllipsisTutorial() {
        // The window may be gone by the time the delayed show runs. The BadTokenException that
        // follows is logged rather than crashing the app.
        try {
            TutorialEllipsisDialog.show(this);
        } catch (WindowManager.BadTokenException e) {
            CrashlyticsCore.getInstance().logException(e);
        }
    }

    private void showAudioTutorial() {
        try {
            TutorialAudioDialog.show(this);
        } catch (WindowManager.BadTokenException e) {
            CrashlyticsCore.getInstance().logException(e);
        }
    }

    @Override
    public void onItemLoaded(AppConfigResponse config) {
        // Forwards the loaded configuration to onEvent(SettingsHolder) through the bus.
        bus.post(new SettingsHolder(config));
    }

    public boolean isCastActive() {
        if (castController == null) {
            castController = CastManager.INSTANCE;
        }
        // Looks the cast manager up lazily, as onResume does, so it works before the first resume.
        return castController.isConnected();
    }

    public void onSettingsFailed() {
        bus.post(new SettingsHolder(null));
    }

    @Override
    public void onShowTutorial() {
        // Waits 3 s so the cast button can be in the menu. If the button is not found then, no
        // overlay is shown.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                MediaRouteButton view = (MediaRouteButton) findViewById(R.id.menu_chromecast);
                if (view != null) {
                    Timber.d("Cast Icon is visible");
                    showCastIntroOverlay(view);
                }
            }
        }, 3000L);
    }

    private void showCastIntroOverlay(MediaRouteButton view) {
        // The preference defaults to true and is cleared before the overlay shows, so the cast tip
        // appears once. It also waits for the home tutorial to be done.
        SharedPreferences preferences = getSharedPreferences("com.brarolix.belriro.SP_PREFS", MODE_PRIVATE);
        boolean isTutorialEnabled = preferences.getBoolean(PrefKeys.showChromecastTutoKey, true);
        if (view != null && isTutorialEnabled && AppPrefs.isTutorialHome(getApplicationContext())) {
            preferences.edit().putBoolean(PrefKeys.showChromecastTutoKey, false).apply();
            new IntroductoryOverlay.Builder(this, view)
                    .setTitleText(R.string.Player_label_TutoChromecast)
                    .setOverlayColor(R.color.black)
                    .build().show();
        }
    }

    @Override
    public void onPlaybackStartedWithSubtitles(Content content, long position, String subtitle, String audio) {

    }

    /**
     * Reloads the user's controls. With a playlist, it hands a copy of it and pendingIndex to the
     * cast service. Away from a product page the mini player is hidden; on one, the full player
     * closes through EmptyPing and a toast names the device.
     */
    @Override
    public void onCastConnected() {
        Timber.d("onCastConnected Received by %s", getClass().getCanonicalName());

        // Fetch the controls list
        controlsManager.loadUserControls();

        if (currentPlaylist != null && !currentPlaylist.isEmpty()) {
            startService(CastIntentFactory.createCastIntent(this, new ArrayList<Content>(currentPlaylist), pendingIndex));
            Fragment detailFragment = getSupportFragmentManager().findFragmentById(R.id.container_root);
            if (!(detailFragment instanceof ProductPageContentFragment)
                    && !(detailFragment instanceof ProductPageLiveFragment)
                    && !(detailFragment instanceof ProductPagePlaylistFragment)
                    && !(detailFragment instanceof ProductPageBaseFragment)) {
                if (miniPlayerMode) {
                    hideMiniPlayer(directionBottom);
                }
            } else {
                onEvent(new EmptyPing());
                ToastHelper.showShortToast(this, String.format(getResources().getString(R.string.Player_label_CastingDevice),
                        CastManager.INSTANCE.getDeviceName()));
            }
        }
    }

    /**
     * A cast playlist with other than one item replays as a list at the cast's index, and a single
     * item plays alone. An empty cast list reaches playPlaylistList, which only logs. The mini
     * player is shown either way.
     */
    @Override
    public void onPlaybackStarted(final Content content, long position) {
        if (content != null) {
            if (CastManager.INSTANCE.getPlaylist() != null && CastManager.INSTANCE.getPlaylist().size() != 1) {
                playPlaylistList(CastManager.INSTANCE.getPlaylist(), CastManager.INSTANCE.getCurrentIndex());
            } else {
                playContent(content);
            }
            onEvent(new ActiveFlag());
        }
    }

    private IntroController introController;

    public void setIntroController(IntroController introController) {
        this.introController = introController;
    }

    /**
     * Runs the first-connection intro. The "got it" text acts only once the animator is finished.
     * It then disables itself and fades everything out over 1 s. At the end it removes the intro,
     * hides the backdrop, unlocks the drawer, saves the flag for non-visitors and schedules the
     * cast tip.
     */
    public void showIntroTutorial() {
        final View layoutIntro = findViewById(R.id.tuto_firstConnect);
        final View arrowView = findViewById(R.id.anim_arrow);
        final View textView = findViewById(R.id.txtSlide);
        final View textViewGotIt = findViewById(R.id.txtGotIt);

        if (layoutIntro != null) {
            final IntroAnimator animator = new IntroAnimator(introController, layoutIntro, arrowView, textView, textViewGotIt);
            animator.start();

            textViewGotIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animator.isFinished()) {
                        textViewGotIt.setClickable(false);
                        Timber.d("TOTO");
                        AlphaAnimation anim = new AlphaAnimation(1f, 0f);
                        // The second fade is shared by the arrow and both texts, so they disappear
                        // together.
                        AlphaAnimation anim2 = new AlphaAnimation(1f, 0f);
                        anim2.setDuration(1000);
                        anim.setDuration(1000);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                RootActivity.this.findViewById(R.id.tuto_firstConnectBack).setVisibility(View.GONE);

                                bus.post(new FavouriteState(false));
                                ViewGroup parent = (ViewGroup) layoutIntro.getParent();
                                parent.removeView(layoutIntro);

                                if (!AppPrefs.isVisitorMode(RootActivity.this)) {
                                    AppPrefs.setTutorialHome(getApplicationContext(), true);
                                }
                                onShowTutorial();
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        layoutIntro.startAnimation(anim);
                        arrowView.startAnimation(anim2);
                        textView.startAnimation(anim2);
                        textViewGotIt.startAnimation(anim2);
                    }
                }
            });
        }
    }

    /**
     * True while a video player fragment is installed. A live fragment does not count.
     */
    public boolean hasVideoPlayer() {
        return videoPlayerFragment != null;
    }

}
