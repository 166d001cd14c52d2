/*
 * A single process-wide object that drives casting to a Cast receiver. It finds devices through
 * MediaRouter, connects a GoogleApiClient to the selected device, joins or launches the receiver
 * application, and loads playlist items into a RemoteMediaPlayer. Player messages become
 * CastMediaStatus objects that pass through onStatusUpdated to the CastStatusListener callbacks,
 * while custom-namespace text goes to handleMessage, which sends the device id, notifies listeners
 * or moves through the playlist. Session and route ids are kept in shared preferences so that
 * rediscovering the same route selects it again. init must run first, because most methods depend
 * on the context, router and selector it sets.
 */
package com.belriro.app.chromecast;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.MediaRouteActionProvider;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.util.SparseArray;
import android.view.MenuItem;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.images.WebImage;
import com.brarolix.wedownloadmanager.utils.CommonUtils;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.content.Content;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.PrefKeys;

import util.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class CastManager {

    /**
     * The only instance; the private constructor prevents any other.
     */
    public static final CastManager INSTANCE = new CastManager();
    /**
     * Preference key for the session id of the last joined receiver application, written after a
     * successful join and removed by disconnect.
     */
    private final String chromecastSessionIdKey = "chromecast.session.id";
    /**
     * Preference key for the id of the route whose session was saved; hasSavedSession needs both
     * this key and the session key to be present.
     */
    private final String chromecastRouteIdKey = "chomecast.route.id";
    private final String chromecastContentIdKey = "chromecast.content.id";
    private Context context;
    private String appId;
    private ArrayList<CastListener> listeners = new ArrayList();
    private GoogleApiClient apiClient;
    private CastDevice castDevice;
    private RemoteMediaPlayer remotePlayer;
    /**
     * Receives messages on the custom namespace once it is registered after a join;
     * onCastConnected and postSubtitles send on the same namespace.
     */
    private CastMessageReceiver messageReceiver = new CastMessageReceiver(this);
    private String routeId;
    /**
     * Route id restored in init from a saved session; when that route is added or changed it is
     * selected again. disconnect clears it.
     */
    private String savedRouteId;
    /**
     * Set to true by each new ApplicationJoinCallback. While true, a failed join leads to one
     * launch attempt, and a successful join does not notify connected listeners.
     */
    private boolean relaunchPending;
    /**
     * Wall-clock millis of the last successful join; zero means no session, and playWithSubtitles
     * then does nothing.
     */
    private long connectedAt = 0l;
    private ArrayList<Content> playlist;
    private int currentIndex = 0;
    private MediaRouteSelector routeSelector;
    private MediaRouter mediaRouter;
    private MediaRouter.Callback routeCallback;
    /**
     * Timestamp of the last BUFFERING or PLAYING status; saveProgress extrapolates forward from it
     * and lastPosition.
     */
    private long positionStartTime = 0;
    private List<CastStatusListener> statusCallbacks;
    private Bitmap coverImage;
    private Timer positionTimer;
    /**
     * Most recent non-null status, replayed to each callback added through addStatusCallback.
     */
    private CastMediaStatus lastStatus = null;
    private boolean showTutorial;
    private String subtitleName = "";
    private String lastContentId;
    private String currentContentId;
    private String subtitlesId;
    private String pendingStreamId = null;
    private String pendingSubtitleId = null;
    /**
     * Snapshot of lastPosition taken before a load; a value above zero is passed to seekTo once
     * the load succeeds.
     */
    private long resumePosition = -1;
    /**
     * Maps a numeric content id to its last saved position in seconds; each new save overwrites
     * the earlier entry.
     */
    private SparseArray pendingPositions;
    /**
     * Last reported position in seconds: seekTo multiplies positions by 1000, and saveProgress
     * adds elapsed milliseconds divided by 1000.
     */
    private long lastPosition;
    private boolean playing = true;
    /**
     * Guards against adding the route callback twice and tracks whether onPlayerStart has to
     * remove it.
     */
    private boolean callbackRegistered = false;

    private CastManager() {
    }

    /**
     * Duplicates are detected with equals through contains, so one listener is only called once
     * per event.
     */
    public void addListener(CastListener listener) {
        if (!listeners.contains(listener)) {
            Logger.debug("One listener added [%s]", listener.getClass().getCanonicalName());
            listeners.add(listener);
        }
    }

    public void removeListener(CastListener listener) {
        if (listeners.contains(listener)) {
            Logger.debug("One listener removed [%s]", listener.getClass().getCanonicalName());
            listeners.remove(listener);
        }
    }

    /**
     * Called only from init, so listeners registered before the first init receive onPlayerStart.
     */
    private void notifyStartPlayerListeners() {
        if (listeners != null && !listeners.isEmpty()) {
            Logger.debug("startPlayerCallbak : nb listener = %s", listeners.size());
            for (CastListener listener : listeners) {
                if (listener != null) {
                    listener.onPlayerStart();
                }
            }
        }
    }

    /**
     * Null content is ignored. Without a remote player the position falls back to zero.
     */
    public void startPlayback(Content content) {
        if (content != null) {
            if (remotePlayer != null) {
                onPlaybackStarted(content, remotePlayer.getApproximateStreamPosition());
            } else {
                onPlaybackStarted(content, 0l);
            }
        }
    }

    /**
     * Also passes the pending stream id and the current subtitles id, so a listener can continue
     * with the same tracks.
     */
    private void onPlaybackStarted(Content content, long position) {
        Logger.debug("startPlayerCallbak");
        if (listeners != null && !listeners.isEmpty()) {
            Logger.debug("startPlayerCallbak : nb listener = %s", listeners.size());
            for (CastListener listener : listeners) {
                if (listener != null) {
                    listener.onPlaybackStartedWithSubtitles(content, position, pendingStreamId, subtitlesId);
                }
            }
        }
    }

    private void notifyCastConnected() {
        Logger.debug("sendCastConnected");
        if (listeners != null && !listeners.isEmpty()) {
            Logger.debug("sendCastConnected : nb listener = %s", listeners.size());
            for (CastListener listener : listeners) {
                if (listener != null) {
                    Logger.debug("sendCastConnected : listener : %s", listener.getClass().getCanonicalName());
                    listener.onCastConnected();
                }
            }
        }
    }

    /**
     * Reports the playlist item at currentIndex together with the given position. Nothing is sent
     * while the playlist is null.
     */
    private void notifyCastEnded(long disconnectedPosition) {
        Logger.debug("sendCastEnded");
        if (listeners != null && !listeners.isEmpty()) {
            if (playlist != null) {
                Logger.debug("sendCastEnded : nb listener = %s", listeners.size());
                for (CastListener listener : listeners) {
                    if (listener != null) {
                        listener.onPlaybackStarted(playlist.get(currentIndex), disconnectedPosition);
                    }
                }
            }
        }
    }

    /**
     * Returns true only when at least one listener exists and the tutorial preference is set; the
     * route callbacks clear showTutorial only on true, so the tutorial is retried on later route
     * events until it can be shown.
     */
    private boolean showTutorialIfNeeded() {
        Logger.debug("Show tuto requested");
        if (listeners != null && !listeners.isEmpty() && AppPrefs.isTutorialHome(context)) {
            Logger.debug("Show tuto : nb listener = %s", listeners.size());
            for (CastListener listener : listeners) {
                if (listener != null) {
                    listener.onShowTutorial();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Replaces any existing list with a new one that holds only this callback. addStatusCallback
     * ignores calls until this has run, and the other status methods dereference the list, so this
     * must come first.
     */
    protected final void setStatusCallback(CastStatusListener callback) {
        statusCallbacks = new ArrayList<>();
        statusCallbacks.add(callback);
    }

    /**
     * A new callback receives the cached status at once, and a fresh status request goes out when
     * the client is connected.
     */
    public final void addStatusCallback(CastStatusListener callback) {
        if (statusCallbacks != null) {
            statusCallbacks.add(callback);
            if (lastStatus != null) {
                callback.onStatusChanged(lastStatus);
            }
            if (remotePlayer != null && apiClient != null && apiClient.isConnected()) {
                remotePlayer.requestStatus(apiClient);
            }
        }
    }

    public final void removeStatusCallback(CastStatusListener callback) {
        statusCallbacks.remove(callback);
    }

    /**
     * A null status still reaches every callback, but it leaves the cached state unchanged.
     */
    public final void onStatusUpdated(CastMediaStatus status) {
        if (status != null) {
            lastStatus = status;
            // Example: a PLAYING status with position 120 and timestamp T sets lastPosition to
            // 120; a saveProgress call 30000 ms after T then stores 150.
            if ("BUFFERING".equals(status.getPlayerState()) || "PLAYING".equals(status.getPlayerState())) {
                positionStartTime = status.getTimestamp();
                lastPosition = status.getPosition();
            }
            // IDLE ends the current item: its progress is saved before the content id is cleared,
            // because saveProgress needs that id.
            if ("IDLE".equals(status.getPlayerState())) {
                saveProgress();
                currentContentId = null;
            } else if (status.getContentId() != null && !status.getContentId().isEmpty()) {
                currentContentId = status.getContentId();
            }

            // the receiver plays other subtitles than the selected ones: send the selection again
            if (!CommonUtils.isBlank(status.getSubtitlesId()) && !CommonUtils.isBlank(subtitlesId) && !status.getSubtitlesId().equals(subtitlesId)) {
                postSubtitles(subtitleName, subtitlesId);
            }
        }
        // Runs after the state updates above, so a callback that reads this manager sees the new
        // values.
        for (CastStatusListener callback : statusCallbacks) {
            callback.onStatusChanged(status);
        }
    }

    /**
     * Calls onSessionEnded on every callback; the metadata-updated listener of the remote player
     * triggers it.
     */
    public final void notifyStatusChanged() {
        for (CastStatusListener callback : statusCallbacks) {
            callback.onSessionEnded();
        }
    }

    /**
     * Only the first call has any effect; later calls are ignored, even when they pass a different
     * appId.
     */
    protected final void init(final Context context, String appId) {
        if (this.context == null) {
            this.context = context;
            this.appId = appId;
            SharedPreferences sharedPreferences = this.context.getSharedPreferences("com.brarolix.belriro.SP_PREFS", Context.MODE_PRIVATE);
            showTutorial = sharedPreferences.getBoolean(PrefKeys.showChromecastTutoKey, true);
            // The saved route is restored only when both the session id and the route id are
            // stored.
            if (hasSavedSession()) {
                savedRouteId = sharedPreferences.getString(chromecastRouteIdKey, null);
            }
            mediaRouter = MediaRouter.getInstance(this.context);
            // Restricts discovery to devices that can run the receiver application with this
            // appId.
            routeSelector = new MediaRouteSelector.Builder().addControlCategory(CastMediaControlIntent.categoryForCast(appId)).build();
            routeCallback = new MediaRouter.Callback() {
                @Override
                public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
                    Logger.debug("New route added [%s]", route.getName());
                    // While the tutorial is still pending, it takes priority and the saved route
                    // is not reselected in this event.
                    if (showTutorial) {
                        if (showTutorialIfNeeded()) {
                            showTutorial = false;
                        }
                    } else if (savedRouteId != null && savedRouteId.equals(route.getId())) {
                        // reconnect to the route of the saved session
                        mediaRouter.selectRoute(route);
                    }
                    super.onRouteAdded(router, route);
                }

                @Override
                public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                    // Selecting a route records its id and device and then opens a new API client
                    // connection to that device.
                    routeId = route.getId();
                    castDevice = CastDevice.getFromBundle(route.getExtras());
                    connectApiClient();
                }

                @Override
                public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo route) {
                    // Losing the route is handled by starting the stop intent, not by tearing down
                    // state here.
                    context.startService(CastIntentFactory.createStopIntent(context));
                }

                @Override
                public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
                    if (showTutorial) {
                        if (showTutorialIfNeeded()) {
                            showTutorial = false;
                        }
                    } else if (savedRouteId != null && savedRouteId.equals(route.getId())) {
                        mediaRouter.selectRoute(route);
                    }
                    super.onRouteChanged(router, route);
                }
            };
            // Discovery starts only after the selector and callback exist, since
            // registerRouteCallback checks both.
            registerRouteCallback();
            notifyStartPlayerListeners();
        }
    }

    /**
     * Does nothing before init. The menu item must carry a MediaRouteActionProvider, because the
     * cast would fail otherwise.
     */
    public final void attachMenuItem(MenuItem menuItem) {
        if (routeSelector != null) {
            MediaRouteActionProvider mediaRouteActionProvider = (MediaRouteActionProvider) MenuItemCompat.getActionProvider(menuItem);
            mediaRouteActionProvider.setRouteSelector(routeSelector);
            mediaRouteActionProvider.setDialogFactory(new ChromecastDialogFactory());
        }
    }

    public final void attachRouteButton(MediaRouteButton button) {
        if (routeSelector != null) {
            button.setRouteSelector(routeSelector);
            button.setDialogFactory(new ChromecastDialogFactory());
        }
    }

    /**
     * Registers with the discovery request flag, so MediaRouter actively scans for matching
     * devices while the callback is attached.
     */
    public final void registerRouteCallback() {
        if (mediaRouter != null && routeSelector != null && routeCallback != null && !callbackRegistered) {
            mediaRouter.addCallback(routeSelector, routeCallback, MediaRouter.CALLBACK_FLAG_REQUEST_DISCOVERY);
            callbackRegistered = true;
        }
    }

    /**
     * Removes the route callback, which stops route events until registerRouteCallback is called
     * again.
     */
    public final void onPlayerStart() {
        if (mediaRouter != null && routeCallback != null && callbackRegistered) {
            mediaRouter.removeCallback(routeCallback);
            callbackRegistered = false;
        }
    }

    private final boolean hasSavedSession() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.brarolix.belriro.SP_PREFS", Context.MODE_PRIVATE);
        return (sharedPreferences.getString(chromecastSessionIdKey, null) != null && sharedPreferences.getString(chromecastRouteIdKey, null) != null);
    }

    /**
     * Builds a new client for the current castDevice each time. When the connection succeeds it
     * joins the application, starts the position timer and requests a status. A connection failure
     * or a disconnected application starts the stop intent.
     */
    private final void connectApiClient() {
        Cast.CastOptions.Builder castOptionBuilder = Cast.CastOptions.builder(castDevice, new Cast.Listener() {
            @Override
            public void onApplicationDisconnected(int statusCode) {
                Logger.debug("onApplicationDisconnected [%s]", statusCode);
                context.startService(CastIntentFactory.createStopIntent(context));
                super.onApplicationDisconnected(statusCode);
            }
        });
        apiClient = new GoogleApiClient.Builder(context).addApi(Cast.API, castOptionBuilder.build()).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {

            @Override
            public void onConnected(Bundle connectionHint) {
                SharedPreferences sp = context.getSharedPreferences("com.brarolix.belriro.SP_PREFS", Context.MODE_PRIVATE);
                String sessionId = sp.getString(chromecastSessionIdKey, null);
                if (sessionId != null && !sessionId.isEmpty()) {
                    // Joins the stored session when there is one; the callback constructed with
                    // true lets a failed join fall back to a single launch.
                    Cast.CastApi.joinApplication(apiClient, appId, sessionId).setResultCallback(new CastManager.ApplicationJoinCallback(true));
                } else {
                    Cast.CastApi.joinApplication(apiClient, appId).setResultCallback(new CastManager.ApplicationJoinCallback(true));
                }
                if (positionTimer == null) {
                    positionTimer = new Timer();
                    // First tick after one second, then every 30 seconds on the Timer's own
                    // thread, until disconnect cancels it.
                    positionTimer.schedule(new PositionTimerTask(), new Date(new Date().getTime() + 1000), 30000);
                }
                // The remote player may not exist yet at this point, in which case requestStatus
                // does nothing.
                requestStatus();
            }

            @Override
            public void onConnectionSuspended(int cause) {
            }
        }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {

            @Override
            public void onConnectionFailed(ConnectionResult result) {
                context.startService(CastIntentFactory.createStopIntent(context));
            }
        }).build();
        apiClient.connect();
    }

    /**
     * Matches substrings of the raw text instead of parsing JSON. new Handler() binds to the
     * calling thread's Looper, so this must run on a thread that has one; both replies wait 3000
     * ms.
     */
    public void handleMessage(String message) {
        if (message.contains("\"value\":{\"type\":\"senderconnected\"")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendUniqIdSafely();
                }
            }, 3000);
        } else if (message.contains("USERLOGGED")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyCastConnected();
                }
            }, 3000);

        } else if (message.contains("MEDIA_END")) {
            // At the end of an item the playlist moves on; after the last item listeners get the
            // last position, clamped to zero.
            if (hasNext()) {
                playNext();
            } else {
                if (remotePlayer != null) {
                    notifyCastEnded((lastPosition >= 0) ? lastPosition : 0);
                }
            }
        }
    }

    public void sendUniqIdSafely() {
        try {
            onCastConnected();
        } catch (Exception e) {
            Logger.error("ChromeCast Error connected :[%s]", e.getMessage());
        }
    }

    /**
     * Sends an ACT message with value UNIQ_ID that carries the device id and the API endpoint; any
     * exception is logged, not thrown.
     */
    public void onCastConnected() {
        try {
            Logger.debug("Send uniqID");
            if (apiClient == null) {
                Logger.debug("Send uniqID error : apiClient is null");
            } else {

                JSONObject data = new JSONObject();
                data.put("type", "ACT");
                data.put("value", "UNIQ_ID");
                data.put("uniq_id", AppPrefs.getDeviceId());
                data.put("url_api", BelriRoApplication.getInstance().getEndpoint());
                Cast.CastApi.sendMessage(apiClient, messageReceiver.getNamespace(), data.toString());
            }
        } catch (Exception e) {
            Logger.error("ChromeCast Error postUniqIdMessage :[%s]", e.getMessage());
        }
    }

    /**
     * A missing player or client surfaces as an exception that is only logged.
     */
    public void setMute(boolean value) {
        try {
            remotePlayer.setStreamMute(apiClient, value);
        } catch (Exception e) {
            Logger.error("Error ");
        }
    }

    /**
     * For a concert the items from index 1 on are tracks of one stream, so moving forward is a
     * seek. Example: track durations 100, 200 and 300 with currentIndex 1 give nextIndex 2 and
     * position 100 + 200 = 300. Other playlists start the play intent for the next index.
     */
    public void playNext() {
        try {
            if (playlist.get(0).getType().equals("concert")) {
                int nextIndex = currentIndex + 1;
                // When there is no next index it is set to size minus 2.
                if (nextIndex == playlist.size()) {
                    nextIndex = playlist.size() - 2;
                }
                long position = 0;
                for (int i = 1; i <= nextIndex; i++) {
                    position += playlist.get(i).getDuration();
                }
                currentIndex++;
                seekTo(position);
            } else if (context != null) {
                context.startService(CastIntentFactory.createPlayIntent(context, playlist, currentIndex + 1));
            }
        } catch (Exception e) {
            Logger.error("ChromeCast Error postNextMessage :[%s]", e.getMessage());
        }
    }

    /**
     * Example with the same durations and currentIndex 3: previousIndex 2 gives position 300. A
     * previousIndex of 1 or below is set to 0, so the seek goes to 0.
     */
    public void playPrevious() {
        try {
            if (playlist.get(0).getType().equals("concert")) {
                long position = 0;
                int previousIndex = currentIndex - 1;
                if (previousIndex <= 1) {
                    previousIndex = 0;
                }
                for (int i = 1; i <= previousIndex; i++) {
                    position += playlist.get(i).getDuration();
                }
                currentIndex--;
                seekTo(position);
            } else if (context != null) {
                context.startService(CastIntentFactory.createPlayIntent(context, playlist, currentIndex - 1));
            }
        } catch (Exception e) {
            Logger.error("ChromeCast Error postPreviousMessage :[%s]", e.getMessage());
        }
    }

    /**
     * Does nothing until both the player and the client exist; the position timer relies on this.
     */
    public void requestStatus() {
        try {
            if (remotePlayer != null && apiClient != null) {
                remotePlayer.requestStatus(apiClient);
            }
        } catch (Exception e) {
            Logger.error("ChromeCast Error requestStateStatus :[%s]", e.getMessage());
        }
    }

    /**
     * Index 0 never has a previous item, and neither does index 1 of a concert, whose tracks start
     * at index 1.
     */
    public boolean hasPrevious() {
        return !(playlist == null || playlist.isEmpty()) && !(currentIndex == 0 || (currentIndex == 1 && playlist.get(0).getType().equals("concert")));
    }

    public boolean hasNext() {
        return !(playlist == null || playlist.isEmpty()) && currentIndex != playlist.size() - 1;
    }

    /**
     * The name and id are stored before the send, so onStatusUpdated compares later statuses
     * against this selection; the local metadata subtitle shows the name.
     */
    public void postSubtitles(String subtitlesName, String subtitlesIdToCast) {
        try {
            if (apiClient == null) {
                Logger.debug("postSubtitleToPlayMessage error : apiClient is null");
            } else {
                subtitleName = subtitlesName;
                subtitlesId = subtitlesIdToCast;

                JSONObject data = new JSONObject();
                data.put("type", "ACT");
                data.put("value", "SUBTITLES");
                data.put("subtitles_id", subtitlesIdToCast);
                Cast.CastApi.sendMessage(apiClient, messageReceiver.getNamespace(), data.toString());
                if (getCurrentMetadata() != null) {
                    getCurrentMetadata().putString(MediaMetadata.KEY_SUBTITLE, subtitlesName);
                }
            }
        } catch (Exception e) {
            Logger.error("ChromeCast Error postSubtitleToPlayMessage :[%s]", e.getMessage());
        }
    }

    /**
     * Reuses the pending stream and subtitle ids that a call with a null playlist left behind.
     */
    public final void play(final ArrayList<Content> playlist, final int index) {
        playWithSubtitles(playlist, index, pendingStreamId, pendingSubtitleId);
    }

    /**
     * Has no effect while there is no joined session. A null playlist stores the ids and replays
     * the current playlist through the play intent.
     */
    public final void playWithSubtitles(final ArrayList<Content> playlist, final int index, final String streamId, final String subtitlesId) {
        if (connectedAt != 0) {
            final long now = System.currentTimeMillis();
            // A null subtitles id keeps the previous selection.
            this.subtitlesId = subtitlesId == null ? this.subtitlesId : subtitlesId;
            if (playlist == null) {
                pendingStreamId = streamId;
                pendingSubtitleId = subtitlesId;
                Intent i = CastIntentFactory.createPlayIntent(context, this.playlist, currentIndex);
                context.startService(i);
            } else if (now - connectedAt < 5000) {
                // a load right after connecting is retried once the session is five seconds old
                Logger.debug("Need to wait and relaunch request");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.debug("Relaunch request");
                        playWithSubtitles(playlist, index, streamId, subtitlesId);
                    }
                }, 5000 - (now - connectedAt));
            } else if (remotePlayer != null && apiClient != null) {
                setCoverImage(null);
                MediaInfo mediaInfo = null;
                MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

                mediaMetadata.putString(MediaMetadata.KEY_TITLE, playlist.get(index).getTitle());
                mediaMetadata.putString(MediaMetadata.KEY_ARTIST, playlist.get(index).getArtistNameOrEmpty());

                String thumbnailUrl = playlist.get(index).getThumbnailUrl();
                if (!CommonUtils.isBlank(thumbnailUrl)) {
                    WebImage image = new WebImage(Uri.parse(thumbnailUrl));
                    mediaMetadata.addImage(image);
                }
                try {
                    JSONObject customData = new JSONObject();
                    // The frontCode value depends on whether the device counts as a tablet.
                    if (CommonUtils.isTablet(context)) {
                        customData.put("frontCode", "ANT");
                    } else {
                        customData.put("frontCode", "ANP");
                    }
                    if (subtitlesId != null) {
                        customData.put("subtitles_id", subtitlesId);
                    }
                    if (streamId != null) {
                        customData.put("stream_id_to_play", streamId);
                    }
                    // The content id, as a string, is the Cast content id; the stream duration
                    // comes from the Content item.
                    mediaInfo = new MediaInfo.Builder(String.valueOf(playlist.get(index).getContentId()))
                            .setContentType("video/mp4")
                            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                            .setMetadata(mediaMetadata)
                            .setCustomData(customData)
                            .setStreamDuration(playlist.get(index).getDuration())
                            .build();
                } catch (Exception e) {
                    Logger.error("CastManager error :[%s]", e.getMessage());
                }
                // A failure while building the info above leaves it null and skips the load
                // entirely.
                if (mediaInfo != null) {
                    if (relaunchPending) {
                        lastContentId = String.valueOf(playlist.get(index).getContentId());
                    } else {
                        relaunchPending = true;
                    }
                    // another content than the current one starts from the beginning
                    if (this.playlist == null || currentIndex >= this.playlist.size() || this.playlist.get(currentIndex) == null || index >= playlist.size() || playlist.get(index) == null || playlist.get(index).getContentId() != this.playlist.get(currentIndex).getContentId()) {
                        lastPosition = 0;
                    }
                    // Taken now, because status updates can change lastPosition before the load
                    // result arrives.
                    resumePosition = lastPosition;
                    // Loads with autoplay and start position 0; resuming happens through the seek
                    // in the result callback.
                    PendingResult<RemoteMediaPlayer.MediaChannelResult> pendingResult = remotePlayer.load(apiClient, mediaInfo, true, 0);
                    pendingResult.setResultCallback(new ResultCallback() {
                        @Override
                        public void onResult(Result result) {
                            handleResult((RemoteMediaPlayer.MediaChannelResult) result);
                        }

                        public void handleResult(RemoteMediaPlayer.MediaChannelResult result) {
                            Logger.debug("ResultCallback onResult status isSuccess : %s", result.getStatus().isSuccess());
                            if (result.getStatus().isSuccess()) {
                                // Only a successful load records and persists the content id,
                                // adopts the subtitles id, and makes sure the timer is running.
                                CastManager.this.currentContentId = String.valueOf(playlist.get(index).getContentId());
                                CastManager.this.subtitlesId = subtitlesId;
                                context.getSharedPreferences("com.brarolix.belriro.SP_PREFS", Context.MODE_PRIVATE).edit()
                                        .putString(chromecastContentIdKey, currentContentId).apply();
                                if (positionTimer == null) {
                                    positionTimer = new Timer();
                                    positionTimer.schedule(new PositionTimerTask(), new Date(new Date().getTime() + 1000), 30000);
                                }
                                requestStatus();
                                if (resumePosition > 0) {
                                    seekTo(resumePosition);
                                }
                            }
                        }
                    });
                    remotePlayer.requestStatus(apiClient);
                    // The playlist and index are replaced right away, before the load result, so
                    // hasNext and playNext already use the new list.
                    this.playlist = playlist;
                    currentIndex = index;
                }
            }
        }
    }

    /**
     * A local flag changed by pausePlayback, resumePlayback and disconnect, not by receiver
     * status.
     */
    public boolean isPlaying() {
        return playing;
    }


    protected final void pausePlayback() {
        if (remotePlayer != null && apiClient != null) {
            remotePlayer.pause(apiClient);
            playing = false;
        }
    }

    protected final void resumePlayback() {
        if (remotePlayer != null && apiClient != null) {
            remotePlayer.play(apiClient);
            playing = true;
        }
    }

    /**
     * The position is in seconds and is sent to the player in milliseconds. Nothing happens until
     * media is loaded.
     */
    protected final void seekTo(long position) {
        if (remotePlayer != null && remotePlayer.getMediaInfo() != null && apiClient != null) {
            remotePlayer.seek(apiClient, position * 1000);
            // a concert is one stream: find the track that contains the new position
            if (playlist != null && !playlist.isEmpty() && playlist.get(0) != null && playlist.get(0).getType() != null && playlist.get(0).getType().equals("concert")) {
                int i = 1;
                long duration = 0;
                while (duration < position) {
                    duration += playlist.get(i).getDuration();
                    i++;
                }
                currentIndex = i - 1;
            }
        }
    }

    public final boolean isConnected() {
        return apiClient != null ? apiClient.isConnected() : false;
    }

    /**
     * Duration of the item at currentIndex, or 0 when there is no playlist.
     */
    public long getCurrentDuration() {
        if (playlist == null) {
            return 0;
        }
        return playlist.get(currentIndex).getDuration();
    }

    /**
     * The order matters: progress is saved while the content id is still set, and listeners
     * receive the playlist item before the playlist is cleared. lastPosition is multiplied by 1000
     * for onPlaybackStarted.
     */
    final void disconnect() {
        if (apiClient != null) {
            apiClient.disconnect();
            apiClient = null;
        }
        saveProgress();
        savedRouteId = null;
        if (context != null) {
            context.getSharedPreferences("com.brarolix.belriro.SP_PREFS", Context.MODE_PRIVATE).edit()
                    .remove(chromecastSessionIdKey)
                    .remove(chromecastRouteIdKey)
                    .remove(chromecastContentIdKey)
                    .apply();
        }

        if (playlist != null && remotePlayer != null) {
            onPlaybackStarted(playlist.get(currentIndex), lastPosition * 1000);
        }
        notifyCastEnded(0l);
        playing = false;
        connectedAt = 0;
        currentContentId = null;
        playlist = null;
        if (mediaRouter != null) {
            // Returns MediaRouter to the default route, so the device route is no longer selected.
            mediaRouter.selectRoute(mediaRouter.getDefaultRoute());
        }
        castDevice = null;
        if (positionTimer != null) {
            // A cancelled Timer cannot be reused, so it is set to null and the next connection
            // creates a new one.
            positionTimer.cancel();
            positionTimer = null;
        }
    }

    protected final void clearStatusCallbacks() {
        statusCallbacks.clear();
    }

    public final String getDeviceName() {
        return castDevice == null ? null : castDevice.getFriendlyName();
    }

    public final void setCoverImage(Bitmap bitmap) {
        coverImage = bitmap;
    }

    public final Bitmap getCoverImage() {
        return coverImage;
    }

    /**
     * Null until the player has loaded media.
     */
    public final MediaMetadata getCurrentMetadata() {
        return (remotePlayer == null || remotePlayer.getMediaInfo() == null) ? null : remotePlayer.getMediaInfo().getMetadata();
    }

    public final RemoteMediaPlayer getRemotePlayer() {
        return remotePlayer;
    }

    public ArrayList<Content> getPlaylist() {
        return playlist;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Needs a content id, a start time and a subtitles id. A paused player uses the reported
     * position; otherwise the elapsed time is added to lastPosition. The content id must be
     * numeric, as it is parsed as an int.
     */
    private final void saveProgress() {
        if (currentContentId != null && positionStartTime > 0 && subtitlesId != null) {
            boolean paused = lastStatus != null && "PAUSED".equals(lastStatus.getPlayerState());
            long position = paused ? lastStatus.getPosition() : lastPosition + (System.currentTimeMillis() - positionStartTime) / 1000;
            storePosition(Integer.parseInt(currentContentId), (int) position);
        }
    }

    /**
     * The map is created lazily on the first save.
     */
    private final void storePosition(int contentId, int position) {
        if (pendingPositions == null) {
            pendingPositions = new SparseArray();
        }
        pendingPositions.put(contentId, position);
    }

    /**
     * Implemented by screens that take over local playback from the cast state; each event is
     * delivered to every registered listener in order.
     */
    public interface CastListener {

        void onPlayerStart();

        void onPlaybackStarted(Content content, long position);

        void onPlaybackStartedWithSubtitles(Content content, long position, String streamId, String subtitlesId);

        void onShowTutorial();

        void onCastConnected();
    }

    /**
     * Handles the join result and, through setResultCallback(this), the result of the fallback
     * launch as well.
     */
    private class ApplicationJoinCallback implements ResultCallback {

        public ApplicationJoinCallback(boolean relaunch) {
            // Writes the outer field, so creating the callback already changes the manager's
            // state.
            relaunchPending = relaunch;
        }

        @Override
        public void onResult(Result result) {
            onJoined((Cast.ApplicationConnectionResult) result);
        }

        /**
         * On success the route and session ids are saved, connectedAt is set, and a new remote
         * player is created that turns each non-empty message into a CastMediaStatus.
         */
        public void onJoined(Cast.ApplicationConnectionResult result) {
            if (result != null && result.getStatus() != null && result.getStatus().isSuccess()) {
                SharedPreferences sp = context.getSharedPreferences("com.brarolix.belriro.SP_PREFS", Context.MODE_PRIVATE);
                sp.edit()
                        .putString(chromecastRouteIdKey, routeId)
                        .putString(chromecastSessionIdKey, result.getSessionId())
                        .apply();
                connectedAt = System.currentTimeMillis();
                remotePlayer = new RemoteMediaPlayer() {
                    @Override
                    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {
                        super.onMessageReceived(castDevice, namespace, message);
                        Logger.debug("Message received from [%s] and it's :\n%s", namespace, message.isEmpty() ? "empty message" : message);
                        if (!message.isEmpty()) {
                            // The artist of the current item is added to the status; the guards
                            // fall back to an empty string.
                            String artistName = playlist != null && playlist.size() > currentIndex && playlist.get(currentIndex) != null ? playlist.get(currentIndex).getArtistNameOrEmpty() : "";
                            onStatusUpdated(new CastMediaStatus(message, artistName));
                        }
                    }
                };
                remotePlayer.setOnMetadataUpdatedListener(new RemoteMediaPlayer.OnMetadataUpdatedListener() {
                    @Override
                    public void onMetadataUpdated() {
                        if (remotePlayer.getMediaInfo() != null && remotePlayer.getMediaInfo().getMetadata() != null) {
                            notifyStatusChanged();
                        }
                    }
                });


                try {

                    // Registers the player and the custom receiver on their namespaces; if
                    // registration fails the error is only logged.
                    Cast.CastApi.setMessageReceivedCallbacks(apiClient, remotePlayer.getNamespace(), remotePlayer);
                    Cast.CastApi.setMessageReceivedCallbacks(apiClient, messageReceiver.getNamespace(), messageReceiver);
                } catch (IOException e) {
                    Logger.error("Error adding callback listener [%s]", e.getMessage());
                }
                remotePlayer.requestStatus(apiClient);
                // Only the launch path reaches here with the flag false, since the failure branch
                // clears it first; after a direct join the receiver's messages trigger these
                // notifications instead.
                if (!relaunchPending) {
                    onCastConnected();
                    notifyCastConnected();
                }
            } else if (relaunchPending) {
                // joining failed: launch the receiver application once
                relaunchPending = false;
                LaunchOptions options = new LaunchOptions();
                // Launching does not restart an application that is already running on the device.
                options.setRelaunchIfRunning(false);
                Cast.CastApi.launchApplication(apiClient, appId, options).setResultCallback(this);
            } else {
                // A second failure, after the launch attempt, stops casting through the stop
                // intent.
                context.startService(CastIntentFactory.createStopIntent(context));
            }
        }
    }

    /**
     * Runs on the Timer thread and only asks for a status; the answer comes back through the
     * player's message callback.
     */
    class PositionTimerTask extends TimerTask {
        @Override
        public void run() {
            requestStatus();
        }
    }
}
