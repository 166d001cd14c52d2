/*
 * Runs media playback as a bound Android service. loadPlayback turns a track list and its
 * PlayerModel entries into a PlayerGeneralConfig, then builds either a LivePlayerFragment for live
 * content or an InsidePlayerController plus PlayerFragment for everything else. Callbacks from
 * that player come back through PlayerCallbacks and PlayerListener and drive reporting, the UI
 * listener and the media notification. Play, pause and skip requests also arrive from the
 * MediaSessionCompat, the notification's PendingIntents (through onStartCommand), headset and
 * noisy-audio broadcasts, and audio focus changes. Most of them end in startPlayback,
 * pausePlayback, onRewind or onFinish, which work on the shared currentIndex, playerModels, tracks
 * and generalConfig. Those fields mean nothing until loadPlayback has run, and killPlayer clears
 * them again.
 */
package com.belriro.app.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.app.NotificationCompat.MediaStyle;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;
import com.obmelia.drmagent.v2.subtitles.Subtitle;
import com.brarolix.weplayer.ObmeLia.InsidePlayerController;
import com.brarolix.weplayer.ObmeLia.exceptions.InsideDrmManagerException;
import com.brarolix.weplayer.MediaControllerStyle;
import com.brarolix.weplayer.PlayerAboveSeekBarConfig;
import com.brarolix.weplayer.PlayerGeneralConfig;
import com.brarolix.weplayer.PlayerModel;
import com.brarolix.weplayer.PlayerModelSprite;
import com.brarolix.weplayer.PlayerResourcesConfig;
import com.brarolix.weplayer.events.PlayerCallbacks;
import com.brarolix.weplayer.video.VideoPlayerFragment;
import com.brarolix.weplayer.video.live.LivePlayerFragment;
import com.belriro.app.AnalyticsManager;
import com.belriro.app.NetworkStatus;
import com.belriro.app.R;
import com.belriro.app.BelriRoApplication;
import com.belriro.app.model.Resume;
import com.belriro.app.model.content.Content;
import com.belriro.app.api.StreamCharacteristics;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.network.logging.LogHelper;
import com.belriro.app.network.logging.PlayerLogReporter;
import com.belriro.app.receiver.BaseReceiver;
import com.belriro.app.ui.RootActivity;
import com.belriro.app.ui.fragment.PlayerFragment;
import com.belriro.app.ui.listener.PlayerListener;
import com.belriro.app.ui.listener.PlayerView;
import com.belriro.app.utils.AppPrefs;
import com.belriro.app.utils.AppUtils;
import com.belriro.app.utils.ContentSelection;
import com.belriro.app.utils.DrmErrorHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import util.log.Logger;

public class VideoPlayerService extends Service implements
        AudioManager.OnAudioFocusChangeListener,
        SurfaceHolder.Callback, View.OnTouchListener,
        PlayerCallbacks,
        NetworkMonitor.NetworkStateListener,
        PlayerListener {

    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();
    /**
     * A non-focusable, translucent overlay window that sizes to its content. showPipView places it
     * and onTouch moves it by rewriting x and y in place and pushing the same object back to the
     * WindowManager.
     */
    WindowManager.LayoutParams pipLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams
            .WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams
            .TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
    /**
     * Stays null until setUiListener is called, and each use below checks it first, so the service
     * can play without any UI attached.
     */
    private PlayerView uiListener = null;
    /** Whether the player UI is shown as the mini player */
    private boolean miniPlayerMode;
    /**
     * Holds the audio-only, loop and shuffle flags. loadPlayback copies loop into generalConfig's
     * keepScreenOn and shuffle into its hideOnTouch, and hasNext, hasPrevious and onFinish read
     * them back under those names.
     */
    private NetworkStatus playbackPrefs;
    private boolean autoControl;
    /**
     * Stays empty unless onCreate finds stored StreamCharacteristics. Non-live configs in
     * loadPlayback receive these two values.
     */
    private String mediaFormat = "";
    private String mediaQuality = "";
    private WindowManager windowManager;
    private Point screenSize;
    private RelativeLayout pipView;
    private SurfaceView pipSurface;
    private ImageView placeholderView;
    private ImageView closeButton;
    /**
     * Window origin and raw finger position captured on ACTION_DOWN. ACTION_MOVE adds the finger's
     * travel to the captured origin.
     */
    private int touchStartX;
    private int touchStartY;
    private float touchRawStartX;
    private float touchRawStartY;
    private AudioManager audioManager;
    /**
     * Only ever AUDIO_NO_FOCUS or AUDIO_FOCUSED. requestFocus and abandonFocus consult it so that
     * repeated calls do not re-request or re-abandon focus.
     */
    private int audioFocusState = AUDIO_NO_FOCUS;
    /**
     * Set to 1 when a media-button intent reaches onStartCommand.
     */
    private int mediaButtonFlag = 0;
    /**
     * True after loadPlayback, which lets onPlayerReady seek and start the new player. onReplay
     * only calls startPlayback while it is false.
     */
    private boolean paused = true;
    /**
     * Set only when a focus loss actually paused a playing player, so a later gain resumes only
     * what the loss stopped.
     */
    private boolean pausedByFocusLoss = false;
    /**
     * True just after a focus gain resumed playback. It keeps the next audio-output broadcast in
     * NoisyReceiver from pausing again, and both that receiver and every focus callback clear it.
     */
    private boolean resumedByFocus = false;
    private MediaSessionCompat mediaSession;
    private MediaControllerCompat mediaController;
    private Bitmap albumArt;
    private Content currentTrack;
    /**
     * Attached to each session that initMediaSession creates. It maps hardware keys and transport
     * controls onto the same playback, skip and notification paths that the notification actions
     * use.
     */
    private MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
            // Media-button intents carry their KeyEvent as a Parcelable extra. Without one, the
            // default handling decides.
            KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null) {
                // No KeyEvent object in the intent
                return super.onMediaButtonEvent(mediaButtonEvent);
            }

            // Handle only the first key-down event
            if (event.getRepeatCount() != 0 || event.getAction() != KeyEvent.ACTION_DOWN) {
                return true;
            }

            // Next and previous go through the session's transport controls, so they land in
            // onSkipToNext and onSkipToPrevious of this same callback.
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    mediaController.getTransportControls().skipToNext();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    mediaController.getTransportControls().skipToPrevious();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    // A play or a pause key only toggles a player that isn't in that state yet.
                    if ((event.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY) == isPlaying()) {
                        break;
                    }
                // PLAY while paused, or PAUSE while playing, falls through into this case and
                // toggles like the combined key.
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                    togglePlayback();
                    // After the toggle, the session state is published again from isPlaying, with
                    // a playback speed of 1 when playing and 0 when paused.
                    if (mediaSession != null && drmPlayer != null) {
                        PlaybackStateCompat.Builder playbackstateBuilder = new PlaybackStateCompat.Builder();
                        playbackstateBuilder.setActions(PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_STOP);
                        playbackstateBuilder.setState(isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, isPlaying() ? 1 : 0);
                        mediaSession.setPlaybackState(playbackstateBuilder.build());
                    }
                    break;
            }
            return true;
        }

        @Override
        public void onPlay() {
            super.onPlay();
            // Until autoControl is switched on (onReplay does that), a session play command
            // changes only the published state and leaves the player alone.
            if (autoControl && drmPlayer != null && !drmPlayer.isPlayerUnavailable()) {
                startPlayback();
            }

            if (mediaSession != null ) {
                PlaybackStateCompat.Builder playbackstateBuilder = new PlaybackStateCompat.Builder();
                // STATE_PLAYING is published even when autoControl kept the player from starting.
                playbackstateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY);
                playbackstateBuilder.setState(PlaybackStateCompat.STATE_PLAYING, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0);
                mediaSession.setPlaybackState(playbackstateBuilder.build());
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            // Same guard as onPlay: without autoControl only the session state changes.
            if (autoControl && drmPlayer != null && !drmPlayer.isPlayerUnavailable()) {
                pausePlayback();
            }

            if (mediaSession != null ) {
                PlaybackStateCompat.Builder playbackstateBuilder = new PlaybackStateCompat.Builder();
                playbackstateBuilder.setActions(PlaybackStateCompat.ACTION_PLAY_PAUSE);
                playbackstateBuilder.setState(PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 0);
                mediaSession.setPlaybackState(playbackstateBuilder.build());
            }
        }

        @Override
        public void onSkipToNext() {
            super.onSkipToNext();
            // The session's next command takes the same route as the notification's Next action.
            onFinish();
        }

        @Override
        public void onSkipToPrevious() {
            super.onSkipToPrevious();
            // A Pause action is posted first. onRewind then reaches onPlayerReleased, which may
            // refresh the notification again from the real player state.
            showNotification(buildAction(R.drawable.ic_pause_smart, "Pause", "action_pause"));
            onRewind();
        }

        @Override
        public void onStop() {
            super.onStop();
            // Stopping through the session only removes the media notification. The player and its
            // state are untouched.
            NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTIFICATION_ID);
        }

        @Override
        public void onSeekTo(long pos) {
            super.onSeekTo(pos);
        }
    };
    /**
     * Created by loadPlayback for non-live content and replaced on each reload. killPlayer
     * releases it, and almost every use checks it for null or for isPlayerUnavailable.
     */
    private InsidePlayerController drmPlayer;
    /**
     * Position in playerModels, and in tracks when getCurrentTrack falls back to the list.
     * onRewind, onFinish, seekToSegment and onPlayerReleased move it.
     */
    private int currentIndex = 0;
    private List<Content> tracks = new ArrayList<Content>();
    private List<PlayerModelSprite> spriteModels = new ArrayList<>();
    private boolean downloaded = false;
    private Content matchedTrack = null;
    private PlayerFragment playerFragment;
    private List<PlayerModel> playerModels;
    /**
     * Set when playback ended with a next entry available. onReplay then reports the "PL" event
     * with "A" instead of "P" and clears it.
     */
    private boolean hasPendingNext = false;
    private PlayerModel currentModel;
    private WifiManager.WifiLock wifiLock;
    private PowerManager.WakeLock wakeLock;

    /**
     * Lets a client in the same process get this instance directly after binding.
     */
    public class LocalBinder extends Binder {
        public VideoPlayerService getService() {
            return VideoPlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Once clients unbind, the service stops itself, and onDestroy then gives back the Wi-Fi
        // and wake locks.
        stopSelf();
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // autoControl starts off, so the media session cannot drive the player until onReplay
        // enables it.
        autoControl = false;
        hasPendingNext = false;

        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        playbackPrefs = new NetworkStatus(getApplicationContext());
        // Each service creation registers a fresh pair of broadcast receivers.
        registerHeadsetReceivers();
        NetworkMonitor.setTertiaryListener(this);
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        // The Wi-Fi lock is taken at creation, not when playback starts, and held until onDestroy.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
        wifiLock.acquire();

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // A screen-bright wake lock keeps the display on for as long as the service lives.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, this
                .getClass().getName());
        if(wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        // Stays null until the settings are synchronized. In that case mediaFormat and
        // mediaQuality keep their empty defaults.
        StreamCharacteristics streamCharacteristics = AppPrefs.getStreamCharacteristics(this);
        if (streamCharacteristics != null) {
            mediaFormat = streamCharacteristics.getProtocol();
            mediaQuality = streamCharacteristics.getDrm();
        }
    }

    /**
     * The locks taken in onCreate are held for the service's whole life.
     */
    @Override
    public void onDestroy() {
        // wifiLock is not null-checked because onCreate always assigns it before any destroy.
        if (wifiLock.isHeld()) {
            wifiLock.release();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent){
        Logger.debug("app killed / on Task Removed");
        super.onTaskRemoved(rootIntent);
        ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        stopSelf();
    }

    @Override
    public void onNetworkStateChanged(boolean available, boolean location) {
    }

    /**
     * Turns on session-driven play and pause (see sessionCallback.onPlay). onReplay sets it to
     * true.
     */
    public void setAutoControl(boolean autoControl) {
        this.autoControl = autoControl;
    }

    /**
     * Stream protocol and DRM known from the synchronized settings; null until they have been
     * synchronized, which downloaded content needs before it can be played.
     */
    public StreamCharacteristics getDownloadQuality() {
        return AppPrefs.getStreamCharacteristics(this);
    }

    public void setMiniPlayerMode(boolean miniPlayerMode) {
        this.miniPlayerMode = miniPlayerMode;
    }

    /**
     * Returns null before the first non-live loadPlayback and after a successful killPlayer.
     */
    public InsidePlayerController getDrmPlayer() {
        return drmPlayer;
    }

    public void switchPlayer() {
        // paused becomes true when there is no player or DrmErrorHandler.isPlaying reports true.
        // onPlayerReady only resumes a player while paused is true.
        paused = drmPlayer == null || DrmErrorHandler.isPlaying(drmPlayer);
        // Nothing is switched while playbackPrefs has audio-only on. onAudioOnlyChanged sets that
        // flag from the player's audio-only toggle.
        if (playbackPrefs.isAudioOnly() || drmPlayer == null) {
            return;
        }

        // The current position is stored in the model's duration field. resolveModel later passes
        // that field to seekTo, so the reinitialized player resumes where it was.
        if (currentModel != null) {
            currentModel.setDuration(drmPlayer.getCurrentPosition());
        } else if (playerModels != null && playerModels.size() > currentIndex) {
            playerModels.get(currentIndex).setDuration(drmPlayer.getCurrentPosition());
        }

        try {
            // The player is rebuilt in place rather than through loadPlayback. Any failure ends in
            // onPlayerError with SWITCH_AUDIO, which is forwarded to the UI listener.
            drmPlayer.reinitialize();
        } catch (InsideDrmManagerException|IllegalStateException|NullPointerException ex) {
            CrashlyticsCore.getInstance().log("Switch Player Error");
            CrashlyticsCore.getInstance().logException(ex);
            ex.printStackTrace();
            onPlayerError(PlayerError.SWITCH_AUDIO);
        }

        // Runs even when reinitialize threw, so the fragment always gets the models holding the
        // saved position.
        if (playerFragment != null) {
            playerFragment.setPlaylist(currentModel, playerModels);
        }
    }

    /**
     * Set only for live, non-visitor content. killPlayer destroys this fragment instead of
     * releasing drmPlayer.
     */
    private VideoPlayerFragment videoFragment = null;

    public VideoPlayerService setUiListener(PlayerView listener) {
        uiListener = listener;
        return this;
    }

    public void killPlayer() {
        // The current reporting session is closed with "CL"/"S" before reporting is switched off.
        PlayerLogReporter.getInstance().reportEventWithDetail(getApplicationContext(), "CL", "S");
        PlayerLogReporter.getInstance().setReportEnabled(false);
        // Live playback is torn down through its fragment's onDestroy. Otherwise the controller is
        // released and the field nulled, but only if release did not throw.
        if (videoFragment != null) {
            try {
                videoFragment.onDestroy();
                videoFragment = null;
            } catch (Exception ex) {
                CrashlyticsCore.getInstance().log("Error on Destroy");
                CrashlyticsCore.getInstance().logException(ex);
                ex.printStackTrace();
            }
        } else if (drmPlayer != null) {
            try {
                drmPlayer.release();
                drmPlayer = null;
            } catch (Exception ex) {
                CrashlyticsCore.getInstance().log("Error on Destroy");
                CrashlyticsCore.getInstance().logException(ex);
                ex.printStackTrace();
            }
        }
        Logger.debug("NOTIF killplayer");
        ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        // Clearing the lists, model, index, tracks and config makes getCurrentTrack return null
        // and makes hasNext and hasPrevious false until the next loadPlayback.
        if (playerModels != null) {
            playerModels.clear();
        }
        currentModel = null;
        currentIndex = 0;
        currentTrack = null;
        if (tracks != null) {
            tracks.clear();
        }
        if (spriteModels != null) {
            spriteModels.clear();
        }
        matchedTrack = null;
        generalConfig = null;

        // Without a session, showNotification returns at once, so no media notification reappears
        // until playTrack calls initMediaSession again.
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Cleared on every callback so that only a gain that really resumed playback leaves it
        // true.
        resumedByFocus = false;
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                // A gain resumes only a player that an earlier loss paused.
                if (drmPlayer != null && pausedByFocusLoss) {
                    DrmErrorHandler.start(drmPlayer);
                    PlayerLogReporter.getInstance().setReportEnabled(true);
                    PlayerLogReporter.getInstance().reportEventWithDetail(getApplicationContext(), "PL", "P");
                    resumedByFocus = true;
                    // The system has already granted focus here. requestFocus mostly records
                    // AUDIO_FOCUSED so that a later pause can abandon it.
                    requestFocus();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            // AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK is not listed and falls to default, so ducking
            // leaves playback running.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (drmPlayer != null) {
                    // Pauses and records pausedByFocusLoss only when DrmErrorHandler.isPlaying is
                    // true. Otherwise the flag is cleared, so a later gain does not resume.
                    if (DrmErrorHandler.isPlaying(drmPlayer)) {
                        pausedByFocusLoss = true;
                        DrmErrorHandler.pause(drmPlayer);
                        PlayerLogReporter.getInstance().setReportEnabled(false);
                        PlayerLogReporter.getInstance().reportEvent(getApplicationContext(), "PA");
                        // A transient loss keeps the focus request, so the gain that resumes
                        // playback still arrives.
                        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                            abandonFocus();
                        }
                    } else {
                        pausedByFocusLoss = false;
                    }
                }
                // Both loss kinds notify the UI, even when there is no player. The case then falls
                // into default, which only breaks.
                if (uiListener != null) {
                    uiListener.onNextRequested();
                }
            default:
                break;
        }

        // The notification is refreshed on every focus callback.
        refreshNotification();
    }

    /**
     * When DrmErrorHandler.isPlaying is true the player is paused, otherwise started. It does nothing
     * without a player.
     */
    public void togglePlayback() {
        // A missing player makes the toggle a no-op, so hardware keys do nothing before
        // loadPlayback.
        if (drmPlayer != null) {
            if (DrmErrorHandler.isPlaying(drmPlayer)) {
                pausePlayback();
            } else {
                startPlayback();
            }
        }
    }

    /**
     * Pausing also switches reporting off with a "PA" event and gives up audio focus. The
     * notification is then rebuilt and offers Play. drmPlayer is passed as it stands, so callers
     * are expected to have a player.
     */
    private void pausePlayback() {
        DrmErrorHandler.pause(drmPlayer);
        PlayerLogReporter.getInstance().setReportEnabled(false);
        PlayerLogReporter.getInstance().reportEvent(getApplicationContext(), "PA");
        abandonFocus();
        refreshNotification();
    }

    /**
     * Mirror of pausePlayback: start, report "PL"/"P", request focus, and refresh the
     * notification, which offers Pause while DrmErrorHandler reports playing.
     */
    private void startPlayback() {
        DrmErrorHandler.start(drmPlayer);
        PlayerLogReporter.getInstance().setReportEnabled(true);
        PlayerLogReporter.getInstance().reportEventWithDetail(getApplicationContext(), "PL", "P");
        requestFocus();
        refreshNotification();
    }

    /**
     * In playlist mode the config's own model is used, and the seek is skipped at position 0.
     * Otherwise an entry is used only when it exists and has a saved position above 0. For
     * example, with 3 models, index 3 returns null with no seek, and index 1 with 42000 stored
     * seeks to 42000. Any other case returns null.
     */
    public PlayerModel resolveModel(int index) {
        PlayerModel model = null;
        if (generalConfig != null && generalConfig.isPlaylistMode()) {
            model = generalConfig.getModel();
            seekToModel(model);
        } else if (playerModels == null || playerModels.size() <= index
                || playerModels.get(index) == null
                || playerModels.get(index).getDuration() <= 0) {
        } else {
            model = playerModels.get(index);
            seekToModelPosition(model);
        }
        return model;
    }

    /**
     * Guards against seeking to a zero or negative saved position. A seek failure is reported as
     * PlayerError.SEEK.
     */
    private void seekToModel(PlayerModel model) {
        if (model.getDuration() > 0) {
            try {
                drmPlayer.seekTo((int) model.getDuration());
            } catch (Exception ex) {
                Log.e("VideoPlayerService", "start video playback - seek");
                CrashlyticsCore.getInstance().logException(ex);
                onPlayerError(PlayerError.SEEK);
            }
        }
    }

    /**
     * Seeks without checking the value, because resolveModel only calls this after finding a
     * positive saved position.
     */
    private void seekToModelPosition(PlayerModel model) {
        try {
            drmPlayer.seekTo((int) model.getDuration());
        } catch (Exception ex) {
            Log.e("VideoPlayerService", "start video playback - seek");
            CrashlyticsCore.getInstance().log("start video playback - seek");
            CrashlyticsCore.getInstance().logException(ex);
            onPlayerError(PlayerError.SEEK);
        }
    }

    /**
     * Pauses a playing player when the audio output changes, for example when headphones are
     * unplugged. A focus gain that has just resumed playback is spared once, and the flag is
     * consumed.
     */
    class NoisyReceiver extends BaseReceiver {
        @Override
        protected void onAudioOutputChanged() {
            if (drmPlayer != null) {
                if (DrmErrorHandler.isPlaying(drmPlayer) && !resumedByFocus) {
                    pausePlayback();
                }
                resumedByFocus = false;
            }
        }
    }

    /**
     * One receiver per filter, each registered in its own try so that a failure on one still
     * registers the other. ACTION_HEADSET_PLUG is a sticky broadcast, so registering can deliver
     * the current plug state immediately.
     */
    public void registerHeadsetReceivers() {
        NoisyReceiver headsetReceiver = new NoisyReceiver();
        NoisyReceiver noisyReceiver = new NoisyReceiver();
        IntentFilter headsetFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        IntentFilter noisyFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        try {
            registerReceiver(headsetReceiver, headsetFilter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            registerReceiver(noisyReceiver, noisyFilter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The overlay is built only once. Because the close button merely hides it with GONE, later
     * calls find pipView set and do not show it again.
     */
    public void showPipView() {
        if(pipView == null) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            screenSize = new Point();
            display.getSize(screenSize);

            pipLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            // The window starts offset by the full screen width and height from the top-left
            // corner.
            pipLayoutParams.x = screenSize.x;
            pipLayoutParams.y = screenSize.y;

            pipView = (RelativeLayout) inflater.inflate(R.layout.picture_in_picture, null);
            closeButton = (ImageView) pipView.findViewById(R.id.pip_close_button);
            placeholderView = (ImageView) pipView.findViewById(R.id.pip_placeholder);
            pipSurface = (SurfaceView) pipView.findViewById(R.id.pip_video_surface);
            // Registering this service as the surface callback is what attaches the player to the
            // overlay once the surface exists.
            pipSurface.getHolder().addCallback(this);
            windowManager.addView(pipView, pipLayoutParams);
            pipView.setOnTouchListener(this);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pipView.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Dragging example: with the window at (300, 800) and the finger down at raw (320, 820), a
     * move to (220, 900) places the window at (200, 880).
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = pipLayoutParams.x;
                touchStartY = pipLayoutParams.y;
                touchRawStartX = motionEvent.getRawX();
                touchRawStartY = motionEvent.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                return true;
            case MotionEvent.ACTION_MOVE:
                pipLayoutParams.x = touchStartX + (int) (motionEvent.getRawX() - touchRawStartX);
                pipLayoutParams.y = touchStartY + (int) (motionEvent.getRawY() - touchRawStartY);
                windowManager.updateViewLayout(pipView, pipLayoutParams);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Only a usable player gets the overlay's surface as its display.
        if (drmPlayer != null && !drmPlayer.isPlayerUnavailable()) {
            drmPlayer.setDisplay(surfaceHolder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
        // do nothing
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        if (drmPlayer != null && !drmPlayer.isPlayerUnavailable()) {
            // The placeholder covers the overlay once its surface is gone but a player still
            // exists.
            placeholderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skips the request when focus is already held. A refused request leaves AUDIO_NO_FOCUS, so
     * the next call tries again.
     */
    private void requestFocus() {
        if (audioFocusState != AUDIO_FOCUSED) {
            if (audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                return;
            }
            audioFocusState = AUDIO_FOCUSED;
        }
    }

    private void abandonFocus() {
        // The state is cleared only when the system confirms the abandon, so a failed abandon is
        // retried by the next pause.
        if(audioFocusState == AUDIO_FOCUSED) {
            if(audioManager.abandonAudioFocus(this) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                audioFocusState = AUDIO_NO_FOCUS;
            }
        }
    }

    /**
     * Each action is a service PendingIntent whose intent action string comes back through
     * onStartCommand into handleAction. All of them share request code 1, but different action
     * strings make them distinct PendingIntents.
     */
    private NotificationCompat.Action buildAction(int resId, String title, String action) {
        Intent intent = new Intent(getApplicationContext(), VideoPlayerService.class);
        intent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, intent, 0);
        NotificationCompat.Action someAction = new NotificationCompat.Action.Builder(resId, title, pendingIntent).build();

        return someAction;
    }

    /**
     * The argument names the state just entered: "action_play" means playback is now running, so
     * the notification offers Pause. Any other value offers Play. Nothing is posted without a
     * usable player.
     */
    public void refreshAction(@NonNull String action) {
        if (drmPlayer == null || drmPlayer.isPlayerUnavailable()) {
            // do nothing
        } else if (action.equals("action_play")) {
            showNotification(buildAction(R.drawable.ic_pause_smart, "Pause", "action_pause"));
        } else {
            showNotification(buildAction(R.drawable.ic_play_smart, "Play", "action_play"));
        }
    }

    /**
     * Unlike refreshAction, this reads the real player state. With no usable player it still posts
     * a notification that offers Play.
     */
    public void refreshNotification() {
        if (drmPlayer == null || drmPlayer.isPlayerUnavailable()) {
            showNotification(buildAction(R.drawable.ic_play_smart, "Play", "action_play"));
        } else if (DrmErrorHandler.isPlaying(drmPlayer)) {
            showNotification(buildAction(R.drawable.ic_pause_smart, "Pause", "action_pause"));
        } else {
            showNotification(buildAction(R.drawable.ic_play_smart, "Play", "action_play"));
        }
    }

    private int getNotificationIcon() {
        // From Lollipop on, status-bar icons are drawn from their alpha channel only, so a
        // dedicated white logo is used there instead of the launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.logo_notif : R.mipmap.ic_launcher;
    }

    private void showNotification(NotificationCompat.Action action) {
        // Without a media session, the MediaStyle below has no token to attach to, so nothing is
        // posted.
        if(mediaSession == null) {
            return;
        }
        MediaStyle mediaStyle = new MediaStyle();

        Intent intent = new Intent(getApplicationContext(), VideoPlayerService.class);
        intent.setAction("action_stop");
        PendingIntent pendingcancelIntent = PendingIntent.getService(getApplicationContext(), 1, intent, 0);

        Intent notificationIntent = new Intent(getApplicationContext(), RootActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // Tapping the notification brings the existing RootActivity to the front instead of
        // starting a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 10, notificationIntent, 0);
        String songArtist = "Default Artist";
        // The first listed musician becomes the artist line, with fallbacks like those in
        // updateMetadata.
        if (currentTrack != null && currentTrack.getPeoples() != null
                && currentTrack.getPeoples().getMusicians() != null
                && !currentTrack.getPeoples().getMusicians().isEmpty()) {
            songArtist = currentTrack.getPeoples().getMusicians().get(0).getName();
        }
        String songTitle = "Default Title";
        if (currentTrack != null) {
            songTitle = currentTrack.getTitle();
        }
        // The notification is ongoing, so it cannot be swiped away. The Close action is how a user
        // dismisses it.
        NotificationCompat.Builder builder = new android.support.v7.app.NotificationCompat.Builder(getApplicationContext())
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setSmallIcon(getNotificationIcon())
                .setOngoing(true)
                .setContentIntent(pendingIntent)
                .setContentTitle(songTitle)
                .setContentText(songArtist)
                .setLargeIcon(albumArt) ;

        // Action order is [Previous], play/pause, [Next], Close. Example: hasPrevious false and
        // hasNext true gives play/pause, Next, Close, which is 3 actions and so compact indices 0,
        // 1, 2.
        if (hasPrevious(generalConfig)) {
            builder.addAction(buildAction(R.drawable.ic_previous_smart, "Previous", "action_previous"));
        }

        builder.addAction(action);
        if (hasNext(generalConfig)) {
            builder.addAction(buildAction(R.drawable.ic_next_smart, "Next", "action_next"));
        }

        builder.addAction(buildAction(R.drawable.ic_close_selector, "Close", "action_close"));

        // The compact view shows every action that was added, so the count picks the index list.
        int actionsCount = builder.mActions.size();
        switch (actionsCount) {
            case 1:
                builder.setStyle(new MediaStyle()
                        .setShowActionsInCompactView(0)
                        .setMediaSession(mediaSession.getSessionToken()));
                break;
            case 2:
                builder.setStyle(new MediaStyle()
                        .setShowActionsInCompactView(0,1)
                        .setMediaSession(mediaSession.getSessionToken()));
                break;
            case 3:
                builder.setStyle(new MediaStyle()
                        .setShowActionsInCompactView(0,1,2)
                        .setMediaSession(mediaSession.getSessionToken()));
                break;
            case 4:
                builder.setStyle(new MediaStyle()
                        .setShowActionsInCompactView(0,1,2,3)
                        .setMediaSession(mediaSession.getSessionToken()));
                break;
            default:
                return;
        }
        // No media notification is posted while BelriRoApplication.isInSession() is true.
        if (!BelriRoApplication.isInSession()) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
        }
    }

    /**
     * Replaces the session on every call, and playTrack calls it for every track. If focus is
     * refused, mediaSession keeps its previous value. Focus gained here is not recorded in
     * audioFocusState.
     */
    public void initMediaSession() {
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result = am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        if(result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            return;
        }

        // The previous session is released before a new one is made, so only one session holds the
        // media-button flags at a time.
        if (mediaSession != null) {
            mediaSession.release();
        }
        mediaSession = new MediaSessionCompat(getApplication(), "BelriRo");
        try {
            // sessionCallback uses this controller to send next and previous as transport
            // controls.
            mediaController = new MediaControllerCompat(getApplicationContext(), mediaSession.getSessionToken());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mediaSession.setCallback(sessionCallback);
        mediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        mediaSession.setActive(true);
        PlaybackStateCompat.Builder playbackstateBuilder = new PlaybackStateCompat.Builder();
        playbackstateBuilder.setActions(PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_STOP);
        // isPlaying reports true when there is no player yet, so a session created before
        // loadPlayback starts out as STATE_PLAYING.
        playbackstateBuilder.setState(isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, isPlaying() ? 1 : 0);
        mediaSession.setPlaybackState(playbackstateBuilder.build());

        MediaControllerCompat mediaController = mediaSession.getController();
        MediaControllerCompat.TransportControls transportControls = mediaController.getTransportControls();
    }

    public boolean isPlaying() {
        // Without a player this returns true, not false.
        return drmPlayer != null ? DrmErrorHandler.isPlaying(drmPlayer) : true;
    }

    public void playTrack(final Content track) {
        if (track == null) {
            return;
        }
        // Every track change creates a new media session, which requests focus again.
        initMediaSession();

        // An existing concert stays as currentTrack. onPlayerReleased passes the concert's segment
        // tracks through here, and the notification keeps the concert's title and artist
        // meanwhile.
        if (currentTrack == null || !AppUtils.isNotBlank(currentTrack.getType())
                || !currentTrack.getType().equals("concert")) {
            currentTrack = track;
        }

        // The placeholder is the large icon until artwork loads, and it remains when there is no
        // artwork URL or the load fails.
        albumArt = BitmapFactory.decodeResource(getResources(), R.drawable.placeholder);

        if (track.getArtworkUrl() != null) {

            updateMetadata(track);
            // Glide's get blocks until the bitmap is ready, so the fetch runs on an AsyncTask
            // worker, and the session is updated in onPostExecute on the main thread.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        albumArt = Glide.with(getApplicationContext())
                                .load(track.getArtworkUrl())
                                .asBitmap()
                                .into(-1, -1)
                                .get();
                    } catch (ExecutionException | InterruptedException ex) {
                        if (ex != null && ex.getMessage() != null && !ex.getMessage().isEmpty()) {
                            Logger.error("VideoPlayerService", ex.getMessage());
                        }
                        Crashlytics.logException(ex);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    if (albumArt != null) {
                        MediaMetadataCompat.Builder metaBuilder = new MediaMetadataCompat.Builder();
                        metaBuilder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, albumArt);
                        // Whichever session is current when loading finishes receives the art. It
                        // may be null if killPlayer released it meanwhile.
                        if (mediaSession != null) {
                            mediaSession.setMetadata(metaBuilder.build());
                        }
                    }
                }
            }.execute((Void) null, null, null);
        }
    }

    /**
     * Title, artist and duration are published for lock-screen and Bluetooth controllers. The
     * artist falls back to "Default Artist" as in showNotification.
     */
    private void updateMetadata(Content track) {
        MediaMetadataCompat.Builder metaBuilder;
        metaBuilder = new MediaMetadataCompat.Builder();

        if (track.getPeoples() != null
                && track.getPeoples().getMusicians() != null
                && !track.getPeoples().getMusicians().isEmpty()) {
            metaBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, track.getPeoples().getMusicians().get(0).getName());
        } else {
            metaBuilder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, "Default Artist");
        }

        metaBuilder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.getTitle());
        metaBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, track.getDuration());

        if (mediaSession != null) {
            mediaSession.setMetadata(metaBuilder.build());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Intents that arrive before any session exists, or a null intent after a restart, are
        // dropped, and the service asks not to be restarted.
        if (intent == null || mediaSession == null) {
            return START_NOT_STICKY;
        }
        if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
            mediaButtonFlag = 1;
            KeyEvent keyEvent = (KeyEvent)intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // Hardware key intents are fed to the session controller, which ends in
            // sessionCallback.onMediaButtonEvent. The returned 2 is the value of START_NOT_STICKY.
            mediaSession.getController().dispatchMediaButtonEvent(keyEvent);
            return 2;
        }
        handleAction(intent);
        return START_STICKY_COMPATIBILITY;
    }

    /**
     * Notification actions are matched without regard to case, and unknown actions are ignored.
     * Play and pause go straight to startPlayback and pausePlayback without their own player
     * check.
     */
    private void handleAction(Intent intent) {
        if (intent == null || intent.getAction() == null)
            return;
        String action = intent.getAction();
        if (action.equalsIgnoreCase("action_play")) {
            startPlayback();
        } else if (action.equalsIgnoreCase("action_pause")) {
            pausePlayback();
        } else if (action.equalsIgnoreCase("action_previous")) {
            onRewind();
        } else if (action.equalsIgnoreCase("action_next")) {
            onFinish();
        } else if (action.equalsIgnoreCase("action_close")) {
            // killPlayer runs first and nulls drmPlayer after a successful release. stop therefore
            // reaches only a player that survived it, such as one left behind when a live fragment
            // was torn down instead.
            killPlayer();
            if (drmPlayer != null && !drmPlayer.isPlayerUnavailable()) {
                drmPlayer.stop();
            }
            if (uiListener != null) {
                uiListener.onCloseRequested();
            }
        }
    }

    public Content getCurrentTrack() {
        // When no track has been set, the entry at currentIndex in tracks is used, and null is
        // returned if the index is out of range.
        if (currentTrack == null) {
            if (tracks.size() > getCurrentIndex()) {
                return tracks.get(getCurrentIndex());
            } else {
                return null;
            }
        } else {
            return currentTrack;
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * True when the playlist has at least 2 entries and one of these holds: loop (keepScreenOn),
     * playlist mode past the first segment, or a start position above 0. isShowTimeLeft alone also
     * makes it true. Example: 3 entries, no loop, start 0 and not playlist mode gives false unless
     * isShowTimeLeft is set.
     */
    public static boolean hasPrevious(PlayerGeneralConfig config) {
        return config != null &&
                (((config.getPlaylist() != null && config.getPlaylist().size() > 1) && (config.isKeepScreenOn() ||
                        (config.isPlaylistMode() &&
                                config.getModel() != null &&
                                config.getModel().getSelectedVideo() != null &&
                                config.getModel().getSelectedVideo().getIndex() >= 1) ||
                        config.getStartPosition() > 0)) ||
                        config.isShowTimeLeft());
    }

    /**
     * With at least 2 entries, next exists under loop, in playlist mode at a segment from 1 to
     * size-2, or when startPosition is before the last index. Shuffle (hideOnTouch) or
     * isShowVolume alone also suffices. Example: 3 entries, start 2, no loop and neither flag
     * gives 2 < 2, which is false.
     */
    public static boolean hasNext(PlayerGeneralConfig config) {
        return config != null &&
                (((config.getPlaylist() != null && config.getPlaylist().size() > 1)
                        && (config.isKeepScreenOn() ||
                        ((config.isPlaylistMode() &&
                                config.getModel() != null &&
                                config.getModel().getSelectedVideo() != null &&
                                config.getModel().getSelectedVideo().getIndex() >= 1 &&
                                config.getModel().getSelectedVideo().getIndex() <
                                        config.getPlaylist().size() -1) ||
                                config.getStartPosition() <
                                        config.getPlaylist().size() -1))
                        || config.isShowVolume() ||
                        config.isHideOnTouch())
        );
    }

    public void showRetryLayout(boolean automatic) {
        if (playerFragment != null) {
            playerFragment.showRetryLayout(automatic);
        }
    }

    /**
     * Rebuilt by every loadPlayback and nulled by killPlayer. The notification, skip logic,
     * onPlayerReady and onPlayerReleased all read it.
     */
    private PlayerGeneralConfig generalConfig = null;

    public void loadPlayback(Content currentTrack, List<Content> tracks,
                             final PlayerModel model, List<PlayerModel> playerModels, List<PlayerModelSprite> spriteModels,
                             boolean isLive, int index, boolean downloaded) {
        Logger.debug("isLive = %s", isLive);
        // Resetting paused lets onPlayerReady seek the new player to its saved position and start
        // it.
        paused = true;
        this.currentTrack = currentTrack;

        this.playerModels = playerModels;
        this.currentModel = model;
        this.tracks = tracks;
        this.spriteModels = spriteModels;
        this.downloaded = downloaded;

        // An index outside tracks keeps the previous matchedTrack and is only logged.
        try {
            matchedTrack = tracks.get(index);
        } catch (Exception ex) {
            Logger.error("Trying to catch track concert played");
        }

        // A null currentTrack still stores the lists above but builds no config, player or
        // fragment.
        if (this.currentTrack != null) {
            if (uiListener != null) {
                uiListener.onPlayerLoading();
            }
            ContentSelection.getInstance().setContentId(this.currentTrack.getContentId());
            // Downloaded playback forces the DOWNLOAD context. For the CONTENT, FAVORITE and
            // DOWNLOAD contexts the series id is the content id itself.
            if (downloaded) {
                ContentSelection.getInstance().setType(Resume.ContextType.DOWNLOAD);
            }
            if(ContentSelection.getInstance().getType() != null) {
                if(ContentSelection.getInstance().getType()== Resume.ContextType.CONTENT
                        || ContentSelection.getInstance().getType()== Resume.ContextType.FAVORITE
                        || ContentSelection.getInstance().getType()== Resume.ContextType.DOWNLOAD) {
                    ContentSelection.getInstance().setSeriesId(this.currentTrack.getContentId());
                }
            }

            // Live content for non-visitors always uses "hls" and "cleartext" with landscape-only.
            // Visitors watching live content take the non-live path instead.
            if (isLive && !AppPrefs.isVisitorMode(this)) {
                generalConfig = new PlayerGeneralConfig(getString(R.string.app_name),
                        playerModels,
                        downloaded,
                        false,
                        "hls",
                        "cleartext");
                generalConfig.setLandscapeOnly(true);
            } else {
                // Concerts and tracks that come with a current model use the constructor that also
                // takes that model. currentTrack's type must not be null here.
                if ((currentTrack.getType().equals("concert") || currentTrack.getType().equals("track"))  && model != null && !AppPrefs.isVisitorMode(this)) {
                    generalConfig = new PlayerGeneralConfig(getString(R.string.app_name),
                            model,
                            playerModels,
                            downloaded,
                            false,
                            mediaFormat,
                            mediaQuality);
                } else {

                    generalConfig = new PlayerGeneralConfig(getString(R.string.app_name),
                            playerModels,
                            downloaded,
                            false,
                            mediaFormat,
                            mediaQuality);
                }
            }


            // The requested index becomes both the service's currentIndex and the config's start
            // position.
            currentIndex = index;
            generalConfig.setStartPosition(currentIndex);
            if (AppPrefs.isVisitorMode(this)) {
                generalConfig.setShowProgress(true);
            }
            if (currentTrack.getArtworkUrlAlt() != null) {
                generalConfig.setSubtitleUrl(currentTrack.getArtworkUrlAlt());
            }
            generalConfig.setControllerShown(true);
            // Visitors and downloaded content never get the next button; otherwise it follows the
            // rule below.
            if (!AppPrefs.isVisitorMode(this) && !downloaded) {
                // The Next button is shown when playbackPrefs has audio-only on or no session is
                // active. Visitors and downloaded content never get it.
                generalConfig.setShowNextButton(playbackPrefs.isAudioOnly() ||
                        !BelriRoApplication.isInSession());
            } else {
                generalConfig.setShowNextButton(false);
            }
            // Loop and shuffle travel in keepScreenOn and hideOnTouch, and onFinish, hasNext and
            // hasPrevious read them back from there.
            generalConfig.setKeepScreenOn(playbackPrefs.isLoop());
            generalConfig.setHideOnTouch(playbackPrefs.isShuffle());
            PlayerResourcesConfig resourcesConfig;
            if (AppUtils.isTablet(this)) {
                resourcesConfig = new PlayerResourcesConfig(
                        R.drawable.ic_play_tab_selector,
                        R.drawable.ic_pause_tab_selector,
                        MediaControllerStyle.BELRIRO);
            } else {
                resourcesConfig = new PlayerResourcesConfig(
                        R.drawable.ic_play_smart_selector,
                        R.drawable.ic_pause_smart_selector,
                        MediaControllerStyle.BELRIRO);
            }

            resourcesConfig.setBackgroundColor(Color.BLACK);
            // Skip icons appear only when there are models to skip through, and repeat and shuffle
            // icons only for non-live content.
            if (playerModels != null && !playerModels.isEmpty()) {
                if (AppUtils.isTablet(this)) {
                    resourcesConfig.setSkipIcons(R.drawable.ic_previous_tab_selector,
                            R.drawable.ic_next_tab_selector);
                } else {
                    resourcesConfig.setSkipIcons(R.drawable.ic_previous_smart_selector,
                            R.drawable.ic_next_smart_selector);
                }
                if (!isLive) {
                    resourcesConfig.setRepeatIcon(R.drawable.ic_boucle_selector);
                    resourcesConfig.setShuffleIcon(R.drawable.ic_shuffle_selector);
                }
            }

            if (!isLive && !AppPrefs.isVisitorMode(this)) {
                resourcesConfig.setAudioOnlyIcon(R.drawable.selector_player_audio_only);
            }
            resourcesConfig.setBackIcon(R.drawable.ic_arrow_selector);

            PlayerAboveSeekBarConfig spritesConfig;

            // Live content, or content without sprites, gets 0x555555, which as an Android ARGB
            // colour has zero alpha and is therefore transparent. The sprite branch uses the
            // opaque 0xFF555555.
            if (isLive || spriteModels == null || spriteModels.isEmpty()) {
                spritesConfig = new PlayerAboveSeekBarConfig(0x555555, Color.WHITE, false);
            } else {
                spritesConfig = new PlayerAboveSeekBarConfig(0xFF555555, Color.WHITE, false);
                spritesConfig.addSprites(spriteModels);
            }
            // The reporting session of the previous content is closed before the new player is
            // built.
            PlayerLogReporter.getInstance().reportEventWithDetail(getApplicationContext(), "CL", "S");
            PlayerLogReporter.getInstance().setReportEnabled(false);

            if (isLive && !AppPrefs.isVisitorMode(this)) {
                videoFragment = new LivePlayerFragment();
                Bundle params = new Bundle();
                params.putParcelable("PARAM_GENERAL_CONFIG", generalConfig);
                params.putParcelable("PARAM_RESOURCES_CONFIG", resourcesConfig);
                params.putParcelable("PARAM_SPRITE_CONFIG", spritesConfig);
                videoFragment.setArguments(params);
            } else {
                Bundle params = new Bundle();
                params.putParcelable("PARAM_GENERAL_CONFIG", generalConfig);
                // tracks must hold at least one entry here, because its first entry supplies the
                // big image URL.
                params.putString("PARAM_FIRST_CONTENT_BIG_IMAGE_URL", tracks.get(0).getArtworkUrlAlt());
                params.putParcelable("PARAM_SPRITE_CONFIG", spritesConfig);
                try {
                    // The DRM error listener is pointed at this service on every load, before the
                    // player is created.
                    DrmErrorHandler.setListener(this);
                    // A reload replaces the previous player, which is released first.
                    if (drmPlayer != null) {
                        drmPlayer.release();
                    }
                    drmPlayer = new InsidePlayerController(this, params);
                    drmPlayer.applyOfflineMode();

                    playerFragment = new PlayerFragment();
                    // Concerts let the fragment switch content on its own as segments change.
                    playerFragment.withArguments(params)
                            .setAutoSwitchContent(this.currentTrack.getType().equals("concert"))
                            .setPlayerListener(this);

                    // startReporting signals failure with -1. That is only logged, and playback
                    // goes ahead without player logs.
                    if (PlayerLogReporter.getInstance().startReporting(getApplicationContext(),
                            drmPlayer,
                            LogHelper.getPlayerInfo(currentTrack),
                            LogHelper.parseFirstId(currentTrack)) == -1) {
                        Logger.error("Cannot instantiate player logs");
                    }
                } catch (InsideDrmManagerException ex) {
                    CrashlyticsCore.getInstance().log("init player error");
                    CrashlyticsCore.getInstance().logException(ex);
                    ex.printStackTrace();
                    // UNKNOWN_ERROR stays inside the service, because onPlayerError does not
                    // forward it to the UI.
                    onPlayerError(PlayerError.UNKNOWN_ERROR);
                }
            }
            // A live fragment goes to the UI right away. A non-live player fragment is handed over
            // in onPlayerReady.
            if (generalConfig.isLandscapeOnly() && !AppPrefs.isVisitorMode(this)
                    && uiListener != null && videoFragment != null) {
                uiListener.setVideoPlayer(videoFragment);
            }
        }
    }

    /**
     * Saves the current position into the model's duration field and reloads as non-live at the
     * same index, so the new player resumes there. drmPlayer must exist, and if neither a current
     * model nor an indexed one exists, nothing happens.
     */
    private void reloadPlayback() {
        if (currentModel != null) {
            currentModel.setDuration(drmPlayer.getCurrentPosition());
            loadPlayback(currentTrack, tracks, currentModel, playerModels, spriteModels, false, currentIndex, downloaded);
        } else if (playerModels != null && playerModels.size() > currentIndex) {
            playerModels.get(currentIndex).setDuration(drmPlayer.getCurrentPosition());
            loadPlayback(currentTrack, tracks, currentModel, playerModels, spriteModels, false, currentIndex, downloaded);
        }
    }

    @Override
    public void onPlayerReady() {
        try {
            Logger.debug("MediaPlayer will play");
            // While BelriRoApplication reports a session, the fragment is put into its empty state
            // instead of starting playback.
            if (playerFragment != null && BelriRoApplication.isInSession()) {
                playerFragment.onEmpty();
            } else if (drmPlayer != null && paused) {
                drmPlayer.applyOfflineMode();
                // resolveModel seeks the fresh player to the saved position before it starts.
                resolveModel(getCurrentIndex());
                DrmErrorHandler.start(drmPlayer);
                refreshNotification();
            }
            // Landscape-only (live) playback hands the UI the live fragment, and everything else
            // gets the player fragment. A null generalConfig throws here and ends in
            // UNKNOWN_ERROR.
            if (generalConfig.isLandscapeOnly() && !AppPrefs.isVisitorMode(this)) {
                if (uiListener != null && videoFragment != null) {
                    uiListener.setVideoPlayer(videoFragment);
                }
            } else {
                if (uiListener != null) {
                    uiListener.setPlayerFragment(playerFragment);
                }
            }
        } catch (Exception ex) {
            Logger.error(ex.getMessage());
            Logger.error("MediaPlayer not play");
            CrashlyticsCore.getInstance().logException(ex);
            onPlayerError(PlayerError.UNKNOWN_ERROR);
        }
    }

    @Override
    public void onSubtitleChanged(Subtitle subtitle) {
        if (playerFragment != null) {
            playerFragment.queueSubtitle(subtitle);
        }
    }

    @Override
    public void onPlaybackEnded() {
        Logger.debug("onCompletion");
        PlayerLogReporter.getInstance().reportEventWithDetail(getApplicationContext(), "CL", "N");
        PlayerLogReporter.getInstance().setReportEnabled(false);
        // The fragment lets go of the finished player before any next entry is chosen.
        if (playerFragment != null) {
            playerFragment.detachPlayer();
        }
        if (hasNext(generalConfig)) {
            hasPendingNext = true;
        }
        // With auto-play off, the UI gets an empty playlist and nothing further is queued.
        if (!RootActivity.autoPlayNext) {
            if (uiListener != null) {
                uiListener.setPlaylist(null, 0, false);
            }
            return;
        }
        // Concerts stop here because their segments advance inside one stream and are tracked in
        // onPlayerReleased.
        if (currentTrack == null || currentTrack.getType().equals("concert") || tracks == null) {
            return;
        }

        // The current track is found by content id. If none matches, the search starts from index
        // 0.
        int arrIndex = 0;
        for (Content item  : tracks) {
            if (item.getContentId() == currentTrack.getContentId()) {
                arrIndex = tracks.indexOf(item);
                break;
            }
        }
        // For example, with 4 tracks and the current one at 3, the next index is 4, past the end.
        // It wraps to 0 when playbackPrefs has loop on, otherwise it becomes -1 and the UI gets its
        // empty state.
        int newIndex = arrIndex + 1;
        if (playbackPrefs.isShuffle()) {
            // Shuffle picks the next index through AppUtils, keyed by the first track's id and
            // aware of loop mode.
            newIndex = AppUtils.nextShuffledIndex(
                    arrIndex, tracks.size(), tracks.get(0).getContentId(), playbackPrefs.isLoop());
        } else if (newIndex > tracks.size() - 1) {
            if (playbackPrefs.isLoop()) {
                newIndex = 0;
            } else {
                newIndex = -1;
            }
        }
        if(uiListener != null) {
            // Only an index inside the list queues a track. Anything else sends the empty
            // playlist.
            if (newIndex >= 0 && newIndex <= tracks.size() - 1) {
                uiListener.setPlaylist(tracks, newIndex, true);
            } else {
                uiListener.setPlaylist(null, 0, false);
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        // Relies on playerFragment, which a successful non-live loadPlayback creates.
        playerFragment.onVideoSizeChanged(width, height);
    }

    @Override
    public void onMediaError(int errorCode, int extra) {
        // Both player error callbacks act only when a UI is attached: the UI gets
        // PLAYER_INTERNAL_ERROR and the notification offers Play.
        if(uiListener != null) {
            Logger.error("ERROROR");
            uiListener.onPlayerError(PlayerError.PLAYER_INTERNAL_ERROR);
            showNotification(buildAction(R.drawable.ic_play_smart, "Play", "action_play"));
        }
    }

    @Override
    public void onError(MediaPlayer.OnErrorEventType type, Object param) {
        if(uiListener != null) {
            Logger.error("ERROROR");
            uiListener.onPlayerError(PlayerError.PLAYER_INTERNAL_ERROR);
            showNotification(buildAction(R.drawable.ic_play_smart, "Play", "action_play"));
        }
    }

    @Override
    public void onPlayerPrepared(PlayerModel model) {
        // Marks "SU" each time the player reports a model prepared.
        PlayerLogReporter.getInstance().reportEvent(getApplicationContext(), "SU");
    }

    @Override
    public void onSurfaceTouch(View v, MotionEvent event) {
        if (uiListener != null) {
            uiListener.onViewTouch(v, event);
        }
    }

    @Override
    public void onNext() {
        // we do nothing for next
    }

    @Override
    public void onPrevious() {
        if (uiListener != null) {
            uiListener.onPreviousRequested();
        }
    }

    @Override
    public void onBufferUpdate(int i) {
        if (uiListener != null) {
            uiListener.onPositionChanged(i);
        }
    }

    /**
     * Restarts the list from its first entry: the index and the saved position go to 0, playback
     * reloads as non-live, and the UI gets the unchanged track list.
     */
    @Override
    public void onPlay2() {
        if (playerFragment != null) {
            playerFragment.detachPlayer();
        }
        currentIndex = 0;
        if (currentModel != null) {
            currentModel.setDuration(0);
            loadPlayback(currentTrack, tracks, currentModel, playerModels, spriteModels, false, currentIndex, downloaded);
            if (uiListener != null) {
                uiListener.onPlaylistChanged(tracks);
            }
        } else if (playerModels != null && playerModels.size() > currentIndex) {
            playerModels.get(0).setDuration(0);
            loadPlayback(currentTrack, tracks, currentModel, playerModels, spriteModels, false, currentIndex, downloaded);
            if (uiListener != null) {
                uiListener.onPlaylistChanged(tracks);
            }
        }
    }

    @Override
    public void onPause2() {
        if (uiListener != null) {
            uiListener.onPauseRequested();
        }
    }

    @Override
    public void onReplay() {
        // Turns reporting back on with "OP", then "PL"/"A" after an automatic next or "PL"/"P"
        // otherwise.
        PlayerLogReporter.getInstance().setReportEnabled(true);
        PlayerLogReporter.getInstance().reportEvent(getApplicationContext(), "OP");

        if (hasPendingNext) {
            PlayerLogReporter.getInstance().reportEventWithDetail(getApplicationContext(), "PL", "A");
        } else {
            PlayerLogReporter.getInstance().reportEventWithDetail(getApplicationContext(), "PL", "P");
        }
        hasPendingNext = false;
        // From here on, media-session play and pause commands control the player.
        setAutoControl(true);
        if (!paused) {
            startPlayback();
        }
        if (uiListener != null) {
            uiListener.onPlayRequested();
        }
        refreshNotification();
        // Re-creates the media session and metadata for the current track so that the notification
        // matches it.
        if (currentTrack != null) {
            playTrack(currentTrack);
        }
    }

    @Override
    public void onStop2() {
    }

    @Override
    public void onAudioOnlyChanged(boolean audioOnly) {
        PlayerLogReporter.getInstance().reportEventWithDetail(getApplicationContext(), "MO", audioOnly ? "A" : "V");
        // The flag is stored before the reload so that the rebuilt player picks up the new mode.
        playbackPrefs.setAudioOnly(audioOnly);

        AnalyticsManager.getInstance().sendEvent(
                AnalyticsManager.EventCategory.MAIN_NAV,
                AnalyticsManager.EventAction.CLICK, AnalyticsManager.EventLabel.AUDIO_ONLY);

        reloadPlayback();
    }

    @Override
    public void onLoopChanged(boolean loop) {
        playbackPrefs.setLoop(loop);
    }

    @Override
    public void onShuffleChanged(boolean shuffle) {
        playbackPrefs.setShuffle(shuffle);
    }

    @Override
    public void onPlayerError(PlayerError type) {
        // A DRM error resets the notification to Play and reloads at the saved position through
        // reloadPlayback.
        if (type == PlayerError.DRM_ERROR) {
             showNotification(buildAction(
                    R.drawable.ic_play_smart, "Play", "action_play"));
            reloadPlayback();
        }
        // Every error except UNKNOWN_ERROR is passed on to the UI.
        if (uiListener != null && type != PlayerError.UNKNOWN_ERROR) {
            uiListener.onPlayerError(type);
        }
    }

    @Override
    public void onRepeat() {
        if (uiListener != null) {
            uiListener.onRefresh();
        }
    }

    @Override
    public void onViewToggled(View view, boolean visible) {
    }

    @Override
    public void onShuffle() {
        // we do nothing for shuffle
    }

    /**
     * Muting is reported and shown as a pause: "PA" plus a Play button while muted, and "PL"/"P"
     * plus a Pause button when unmuted. The UI gets the matching pause or play request.
     */
    @Override
    public void onMuteChanged(boolean muted) {
        String action = "action_play";
        if (muted) {
            PlayerLogReporter.getInstance().setReportEnabled(false);
            PlayerLogReporter.getInstance().reportEvent(getApplicationContext(), "PA");
            action = "action_pause";
        } else {
            PlayerLogReporter.getInstance().setReportEnabled(true);
            PlayerLogReporter.getInstance().reportEventWithDetail(getApplicationContext(), "PL", "P");
        }

        refreshAction(action);

        if (uiListener != null) {
            if (muted) {
                uiListener.onPauseRequested();
            } else {
                uiListener.onPlayRequested();
            }
        }
    }

    @Override
    public void onSkip() {
        // "SS" is reported with reporting switched on, and "SE" in onDurationChanged with it
        // switched off.
        PlayerLogReporter.getInstance().setReportEnabled(true);
        PlayerLogReporter.getInstance().reportEvent(getApplicationContext(), "SS");
    }

    @Override
    public void onDurationChanged(long duration) {
        PlayerLogReporter.getInstance().setReportEnabled(false);
        PlayerLogReporter.getInstance().reportEvent(getApplicationContext(), "SE");
    }

    /**
     * Tells the UI which model is now current, then syncs the index, track metadata and
     * notification with it.
     */
    @Override
    public void onPlayerReleased(PlayerModel currentModel) {
        if (uiListener != null) {
            uiListener.onPlayerChanged(currentModel);
        }

        // In playlist mode a concert's segments play on in one stream, so the index follows the
        // segment played.
        if (generalConfig != null && generalConfig.isPlaylistMode() && playerModels != null
                && playerModels.indexOf(currentModel) >= 0) {
            currentIndex = playerModels.indexOf(currentModel);
        }
        // Only a non-concert track whose id equals the model's id is played and matched, so a
        // concert itself never replaces currentTrack through this path. tracks must not be null
        // here.
        for (Content track : tracks) {
            if (track.getContentId() == currentModel.getId() && !track.getType().equals("concert")) {
                matchedTrack = track;
                playTrack(track);
                refreshNotification();
                break;
            }
        }
    }

    @Override
    public void onPositionUpdate(long interval) {
        // do nothing
    }

    public static final int NOTIFICATION_ID = 12399;
    public static final int AUDIO_NO_FOCUS = 0;
    public static final int AUDIO_FOCUSED = 2;

    /**
     * Delegates to AppUtils' shuffle order over the models, keyed by the first track's id.
     * recursive carries the loop flag, and a result of -1 means there is no next entry.
     */
    private int getNextIndex(boolean recursive) {
        return AppUtils.nextShuffledIndex(currentIndex, playerModels.size(),
                tracks.get(0).getContentId(), recursive);
    }

    @Override
    public void onRewind() {
        if (uiListener != null) {
            uiListener.onPreviousRequested();
        }
        // The running reporting session is closed with "CL"/"S" before moving back.
        PlayerLogReporter.getInstance().reportEventWithDetail(getApplicationContext(), "CL", "S");
        PlayerLogReporter.getInstance().setReportEnabled(false);
        if (playerModels == null || playerModels.isEmpty()) {
            return;
        }
        boolean playlistMode = generalConfig.isPlaylistMode();
        // At index 0 this only goes on when looping. Outside playlist mode, setting the index to
        // the size makes the decrement land on the last entry, for example 5 models: 0 → 5 → 4.
        // In playlist mode seekToSegment works from the playback position instead.
        if (currentIndex == 0) {
            if (!playbackPrefs.isLoop()) {
                return;
            }
            if (!playlistMode) {
                currentIndex = playerModels.size();
            }
        }
        if (!playlistMode) {
            // With shuffle on, the index returns to the most recent shuffled entry recorded for
            // this list, and a plain decrement is used only when none is left.
            if (playbackPrefs.isShuffle()) {
                int previousShuffleIndex = AppUtils.pollRecentShuffleValue(
                        tracks.get(0).getContentId());
                if (previousShuffleIndex != -1) {
                    currentIndex = previousShuffleIndex;
                } else {
                    currentIndex -= 1;
                }
            } else {
                currentIndex -= 1;
            }
        } else {
            seekToSegment(false);
        }
        // DrmErrorHandler.pause runs only outside playlist mode and visitor mode.
        if (!AppPrefs.isVisitorMode(getApplicationContext()) && !playlistMode) {
            DrmErrorHandler.pause(drmPlayer);
        }
        if (playerFragment != null && BelriRoApplication.isInSession()) {
            playerFragment.setCurrentIndex(currentIndex);
            playerFragment.onEmpty();
        }
        // In playlist mode the single stream is sought to the chosen segment's start offset
        // instead of switching players.
        if (playlistMode) {
            try {
                drmPlayer.seekTo((int) playerModels.get(currentIndex).getCurrentPosition());
            } catch (Exception ex) {
                Log.e("VideoPlayerService", "start video playback - seek");
                onPlayerError(PlayerError.SEEK);
            }
        }

        // onPlayerReleased then updates the UI, the metadata and the notification for the entry
        // now selected.
        onPlayerReleased(playerModels.get(currentIndex));
    }

    @Override
    public void onFinish() {
        if (uiListener != null) {
            uiListener.onPreviousRequested();
        }
        PlayerLogReporter.getInstance().reportEventWithDetail(getApplicationContext(), "CL", "S");
        PlayerLogReporter.getInstance().setReportEnabled(false);
        if (playerModels == null || playerModels.isEmpty()) {
            return;
        }
        boolean playlistMode = generalConfig.isPlaylistMode();
        // At the last entry without shuffle, moving on requires loop. The -1 lets the increment
        // below land on 0, so with 4 models index 3 becomes -1 and then 0.
        if (currentIndex == playerModels.size() - 1 && !generalConfig.isHideOnTouch()) {
            if (!generalConfig.isKeepScreenOn()) {
                return;
            }
            currentIndex = -1;
        }
        if (!playlistMode) {
            // Shuffle asks for the next shuffled index and stops if there is none. Plain order
            // clears the shuffle history so that a later previous does not return to shuffled
            // entries.
            if (generalConfig.isHideOnTouch()) {
                int nextShuffleIndex = getNextIndex(generalConfig.isKeepScreenOn());
                if (nextShuffleIndex == -1) {
                    return;
                }
                currentIndex = nextShuffleIndex;
            } else {
                AppUtils.clearShuffleHistory();
                currentIndex += 1;
            }
        } else if (currentIndex < 0) {
            // Repeat from the last segment starts the stream again at its first one.
            currentIndex = 0;
        } else {
            seekToSegment(true);
        }
        // As in onRewind, the player is paused before the switch only outside playlist and visitor
        // mode.
        if (!AppPrefs.isVisitorMode(getApplicationContext()) && !playlistMode) {
            DrmErrorHandler.pause(drmPlayer);
        }
        if (playerFragment != null && BelriRoApplication.isInSession()) {
            playerFragment.setCurrentIndex(currentIndex);
            playerFragment.onEmpty();
        }
        if (playlistMode) {
            try {
                drmPlayer.seekTo((int) playerModels.get(currentIndex).getCurrentPosition());
            } catch (Exception ex) {
                Log.e("VideoPlayerService", "start video playback - seek");
                onPlayerError(PlayerError.SEEK);
            }
        }
        onPlayerReleased(playerModels.get(currentIndex));
    }

    /**
     * Picks a segment by comparing the playback position with each model's start offset. With
     * starts 0, 60000, 120000 and 180000 at position 70000, the first start past it is i=2:
     * forward chooses 2, and backward chooses i-2=0, the segment before the current one. Before
     * the first start, backward wraps to the last entry.
     */
    private void seekToSegment(boolean forward) {
        if (playerModels == null || playerModels.isEmpty()) {
            return;
        }
        long position = getPlaybackPosition();
        for (int i = 0; i < playerModels.size(); i++) {
            if (position < playerModels.get(i).getCurrentPosition()) {
                if (forward) {
                    // Forward with i=0, meaning the position lies before the first start, goes to
                    // the first segment.
                    if (i <= 0 || i > playerModels.size() - 1) {
                        currentIndex = 0;
                        return;
                    } else {
                        currentIndex = i;
                        return;
                    }
                }
                // Backward: i=1 (inside segment 0) restarts segment 0, and i=0 wraps to the last
                // segment.
                if (i < playerModels.size() - 1) {
                    if (i > 1) {
                        currentIndex = i - 2;
                        return;
                    } else if (i > 0) {
                        currentIndex = i - 1;
                        return;
                    } else {
                        currentIndex = playerModels.size() - 1;
                        return;
                    }
                }
                // Reached when the match is the last start. For example, at 130000 i=3 gives
                // max(1, 0)=1, the segment before the current one.
                currentIndex = Math.max(i - 2, 0);
                return;
            }
            // If the first start does not lie past the position, the backward fallback is the entry
            // before the last. A later match in the loop overrides it.
            if (!forward && i == 0 && playerModels.size() > 0) {
                currentIndex = Math.max(playerModels.size() - 2, 0);
            }
        }
    }

    /**
     * Without a usable player, the position is the one saved in the current model's duration
     * field. A failing query and a missing context both give 0.
     */
    private long getPlaybackPosition() {
        long position = 0;
        if (getApplicationContext() != null) {
            if (drmPlayer == null || drmPlayer.isPlayerUnavailable()) {
                if (playerModels != null && playerModels.get(currentIndex) != null) {
                    position = playerModels.get(currentIndex).getDuration();
                }
            } else {
                try {
                    position = drmPlayer.getCurrentPosition();
                } catch (Exception ex) {
                    Log.e("VideoPlayerService", "get current position - start");
                }
            }
        }
        return position;
    }
}
