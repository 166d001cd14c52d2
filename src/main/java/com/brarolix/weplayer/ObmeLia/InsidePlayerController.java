/*
 * Drives a single DRM playback. initialize reads a PlayerGeneralConfig from the bundle, derives
 * the content format, DRM scheme, location and an optional license URL override, writes them back
 * into that same bundle, and asks a new InsideDrmManager to load the content. When the manager
 * calls onContentReady, a LicenseManager is created with this controller as both of its callbacks,
 * and onStartPlayback builds a DrmPlayer from the same bundle, so the bundle is the state passed
 * along the whole chain. Playback commands go to the player's MediaPlayer when one exists. Events
 * go either to the Context as PlayerCallbacks or to an EventCallback, depending on which
 * constructor was used.
 */
package com.brarolix.weplayer.ObmeLia;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.obmelia.drmagent.v2.DRMAgentConfiguration;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMContentFormat;
import com.obmelia.drmagent.v2.DRMScheme;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;
import com.obmelia.drmagent.v2.subtitles.Subtitle;
import com.brarolix.weplayer.ObmeLia.player.DrmPlayer;
import com.brarolix.weplayer.ObmeLia.callback.EventCallback;
import com.brarolix.weplayer.ObmeLia.callback.LicenseCallback;
import com.brarolix.weplayer.ObmeLia.callback.PlayerCallback;
import com.brarolix.weplayer.ObmeLia.manager.InsideDrmManager;
import com.brarolix.weplayer.ObmeLia.manager.LicenseManager;
import com.brarolix.weplayer.ObmeLia.exceptions.InsideDrmManagerException;
import com.brarolix.weplayer.PlayerGeneralConfig;
import com.brarolix.weplayer.PlayerModel;
import com.brarolix.weplayer.events.PlayerCallbacks;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public class InsidePlayerController implements PlayerCallback, LicenseCallback, InsideDrmManager.ContentReadyListener, PlayerListener {

    private Context context;
    /**
     * Carries the configuration in and the derived content keys out. The same object is handed to
     * LicenseManager and DrmPlayer.
     */
    private Bundle bundle;
    private InsideDrmManager drmManager;
    /**
     * Set by createSession. It keeps its earlier value if the context is null or LicenseManager
     * construction throws.
     */
    private LicenseManager drmSession;
    /**
     * Null until onStartPlayback runs, and it stays null when the configuration is fullscreen.
     */
    private DrmPlayer player;
    /**
     * Only the first constructor sets this field, and only the second sets playerListener.
     */
    private PlayerCallbacks playerInterface;
    private EventCallback playerListener;

    private PlayerGeneralConfig generalConfig;
    private DrmContentInfo contentParams;
    /**
     * Set by release and cleared by initialize; onStartPlayback checks it so that no player is
     * created after release.
     */
    private boolean released = false;


    public InsidePlayerController(Context context, Bundle bundle) throws InsideDrmManagerException {
        this.context = context;
        this.bundle = bundle;

        // The check runs before any initialization, so a context that does not implement
        // PlayerCallbacks fails with nothing set up.
        if (!(context instanceof PlayerCallbacks)) {
            throw new RuntimeException(context.toString()
                    + " must implement InsidePlayerInterface");
        }
        playerInterface = (PlayerCallbacks) context;
        initialize();
    }

    /**
     * With this constructor playerInterface stays null, so the notify* forwards do nothing and
     * errors reach only the EventCallback.
     */
    public InsidePlayerController(Context context, Bundle bundle, EventCallback listener) throws InsideDrmManagerException {
        this.context = context;
        this.bundle = bundle;
        this.playerListener = listener;
        initialize();
    }

    public void release() {
        // The flag is set first so that a later onStartPlayback creates no player. The logcat
        // process is static and is stopped even if another controller started it.
        released = true;
        DrmUtils.stopLogcat();
        if (player != null) {
            player.release();
        }
        drmManager.release();
    }

    @Override
    public void onContentReady(DRMContent content) {
        // The content argument is not used; LicenseManager reads what it needs from the bundle.
        createSession();
    };

    /**
     * Applies the offline mode of the general configuration to the DRM agent
     * and to the player, if there is one.
     */
    public void applyOfflineMode() {
        // makes sure that the agent is initialized before asking for its configuration
        //
        drmManager.ensureAgentInitialized();

        DRMAgentConfiguration config = drmManager.getAgent().getDRMAgentConfiguration();
        // The offline flag comes from isLoop, the same flag that buildContentParams uses to choose
        // PIFF/PlayReady and a local file location. The agent configuration is read, changed and
        // written back.
        config.setOfflineMode(generalConfig.isLoop());
        drmManager.getAgent().setDRMAgentConfiguration(config);

        if(player != null) {
            player.applyOfflineMode();
        }
    }

    @SuppressWarnings("deprecation")
    private void initialize() throws InsideDrmManagerException {
        if (bundle == null) {
            // A null bundle returns before drmManager and generalConfig are assigned.
            return;
        }

        released = false;
        drmManager = new InsideDrmManager(context);
        // The listener is registered before loadContent so that the ready callback reaches this
        // controller.
        drmManager.addListener(this);

        // Read anew on each call, which lets reinitialize change the configuration through the
        // bundle.
        generalConfig = bundle.getParcelable("PARAM_GENERAL_CONFIG");
        boolean hasError = buildContentParams();

        // The derived keys are written only when the whole derivation succeeded. loadContent still
        // runs on failure with whatever the bundle already holds.
        if (!hasError) {
            saveParams();
        }

        drmManager.loadContent(bundle);

        startLogSaving();
    }

    /**
     * Returns true on failure, which is why the caller names the result hasError. showProgress is
     * checked first and wins over loop or fullscreen. For example, description "dash" with
     * coverUrl "playready", and neither flag set, gives MPEG_DASH with PLAYREADY.
     */
    private boolean buildContentParams() {
        contentParams = new DrmContentInfo();
        // Set the format of the content
        if (generalConfig.isShowProgress()) {
            contentParams.drmContentFormat = DRMContentFormat.MP4;
            contentParams.drmScheme = DRMScheme.CLEARTEXT;
        } else if (generalConfig.isLoop() || generalConfig.isFullscreen()) {
            contentParams.drmContentFormat = DRMContentFormat.PIFF;
            contentParams.drmScheme = DRMScheme.PLAYREADY;
        } else {
            String description = generalConfig.getDescription();
            String coverUrl = generalConfig.getCoverUrl();
            if (description == null || description.isEmpty() || description.equals("mss")) {
                contentParams.drmContentFormat = DRMContentFormat.SMOOTH_STREAMING;
            } else if (description.equals("dash")) {
                contentParams.drmContentFormat = DRMContentFormat.MPEG_DASH;
            } else if (description.equals("hls")) {
                contentParams.drmContentFormat = DRMContentFormat.HTTP_LIVE_STREAMING;
            }
            if (coverUrl == null || coverUrl.isEmpty() || coverUrl.equals("cleartext")) {
                contentParams.drmScheme = DRMScheme.CLEARTEXT;
            } else if (coverUrl.equals("playready")) {
                contentParams.drmScheme = DRMScheme.PLAYREADY;
            }
        }

        // Resolve the content location and store it in the bundle
        //
        try {
            // Playlist mode uses the single model. Otherwise the playlist entry at startPosition
            // is used, only when 0 <= startPosition < size, and any other case is a failure.
            if (generalConfig.isPlaylistMode()) {
                if(generalConfig.getModel() == null) {
                    return true;
                }
                // showNextButton selects the audio-only URL instead of the video URL. reinitialize
                // toggles this flag to switch between the two.
                if (generalConfig.isShowNextButton()) {
                    if(generalConfig.getModel().getSelectedAudioOnly() == null || generalConfig.getModel().getSelectedAudioOnly().getAudioUrl() == null) {
                        return true;
                    }
                    if (generalConfig.isLoop() || generalConfig.isFullscreen()) {
                        //play it from the file location
                        contentParams.contentLocation = URI.create(Uri.fromFile(new File(generalConfig.getModel().getSelectedAudioOnly().getAudioUrl())).toString());
                    } else {
                        // Otherwise the string is parsed as a URI, and a syntax error is caught
                        // below as a failure.
                        contentParams.contentLocation = new URI(generalConfig.getModel().getSelectedAudioOnly().getAudioUrl());
                    }
                } else {
                    if(generalConfig.getModel().getSelectedVideo() == null || generalConfig.getModel().getSelectedVideo().getVideoUrl() == null) {
                        return true;
                    }
                    if (generalConfig.isLoop() || generalConfig.isFullscreen()) {
                        //play it from the file location
                        contentParams.contentLocation = URI.create(Uri.fromFile(new File(generalConfig.getModel().getSelectedVideo().getVideoUrl())).toString());
                    } else {
                        contentParams.contentLocation = new URI(generalConfig.getModel().getSelectedVideo().getVideoUrl());
                    }

                }
                contentParams.customDataParameters = generalConfig.getModel().getDescription();
            } else if (generalConfig.getPlaylist() != null && !generalConfig.getPlaylist().isEmpty() && generalConfig.getPlaylist().size() > generalConfig.getStartPosition() && generalConfig.getStartPosition() >= 0) {
                if (generalConfig.isShowNextButton()) {
                    if(generalConfig.getPlaylist().get(generalConfig.getStartPosition()) == null || generalConfig.getPlaylist().get(generalConfig.getStartPosition()).getSelectedAudioOnly() == null
                            || generalConfig.getPlaylist().get(generalConfig.getStartPosition()).getSelectedAudioOnly().getAudioUrl() == null) {
                        return true;
                    }
                    if (generalConfig.isLoop() || generalConfig.isFullscreen()) {
                        //play it from the file location
                        contentParams.contentLocation = URI.create(Uri.fromFile(new File(generalConfig.getPlaylist().get(generalConfig.getStartPosition()).getSelectedAudioOnly().getAudioUrl())).toString());
                    } else {
                        contentParams.contentLocation = new URI(generalConfig.getPlaylist().get(generalConfig.getStartPosition()).getSelectedAudioOnly().getAudioUrl());
                    }
                } else {
                    if(generalConfig.getPlaylist().get(generalConfig.getStartPosition()) == null || generalConfig.getPlaylist().get(generalConfig.getStartPosition()).getSelectedVideo() == null
                            || generalConfig.getPlaylist().get(generalConfig.getStartPosition()).getSelectedVideo().getVideoUrl() == null) {
                        return true;
                    }
                    if (generalConfig.isLoop() || generalConfig.isFullscreen()) {
                        //play it from the file location
                        contentParams.contentLocation = URI.create(Uri.fromFile(new File(generalConfig.getPlaylist().get(generalConfig.getStartPosition()).getSelectedVideo().getVideoUrl())).toString());
                    } else {
                        contentParams.contentLocation = new URI(generalConfig.getPlaylist().get(generalConfig.getStartPosition()).getSelectedVideo().getVideoUrl());
                    }
                }
                contentParams.customDataParameters = generalConfig.getPlaylist().get(generalConfig.getStartPosition()).getDescription();
            } else {
                return true;
            }
            // The location is written here, before the license URL step. A malformed override
            // further on still returns failure, but this key stays in the bundle.
            bundle.putSerializable(DrmBundleKeys.uriKey, contentParams.contentLocation);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return true;
        } catch (NullPointerException e) {
            return true;
        }

        try {
            // The model's title is preferred whenever the model is non-null, even outside playlist
            // mode. A non-empty title is parsed as the license URL override.
            if(generalConfig.getModel() != null && generalConfig.getModel().getTitle() != null && !generalConfig.getModel().getTitle().isEmpty()) {
                contentParams.laUrlOverride = new URL(generalConfig.getModel().getTitle());
            } else if (generalConfig.getPlaylist() != null && generalConfig.getPlaylist().size() > generalConfig.getStartPosition() && generalConfig.getPlaylist().get(generalConfig.getStartPosition()) != null
                    && generalConfig.getPlaylist().get(generalConfig.getStartPosition()).getTitle() != null && !generalConfig.getPlaylist().get(generalConfig.getStartPosition()).getTitle().isEmpty()) {
                contentParams.laUrlOverride = new URL(generalConfig.getPlaylist().get(generalConfig.getStartPosition()).getTitle());
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return true;
        }

        return false;
    }

    private void saveParams() {
        storeParams(bundle);
    }

    /**
     * Optional values are written only when non-null, so a missing value leaves any existing entry
     * under that key untouched.
     */
    private void storeParams(Bundle bundle) {
        bundle.putString(DrmBundleKeys.titleKey, contentParams.title);
        bundle.putSerializable(DrmBundleKeys.contentFormatKey, contentParams.drmContentFormat);
        bundle.putSerializable(DrmBundleKeys.drmSchemeKey, contentParams.drmScheme);
        bundle.putSerializable(DrmBundleKeys.uriKey, contentParams.contentLocation);
        if (contentParams.subtitleFileUri != null)
            bundle.putSerializable(DrmBundleKeys.subtitleFileUriKey, contentParams.subtitleFileUri);
        if (contentParams.laUrlOverride != null)
            bundle.putSerializable(DrmBundleKeys.licenseAcquisitionUrlOverrideKey, contentParams.laUrlOverride);
        if (contentParams.customDataParameters != null)
            bundle.putString(DrmBundleKeys.customDataKey, contentParams.customDataParameters);
    }

    private void createSession() {
        if (context != null) {
            try {
                // The controller is passed as both the PlayerCallback and the LicenseCallback. A
                // construction failure is only printed.
                drmSession = new LicenseManager(context, bundle, this, this);
            } catch (InsideDrmManagerException e) {
                e.printStackTrace();
            }
        }
    }

    private void startLogSaving() {
        // Logcat capture starts only when the "save_logs" preference is true.
        if (context != null && context.getSharedPreferences("obmeLiaSharedPref", Context.MODE_PRIVATE) != null &&
                context.getSharedPreferences("obmeLiaSharedPref", Context.MODE_PRIVATE).getBoolean("save_logs", false)) {
            DrmUtils.startLogcat(context);
        }
    }

    /**
     * Only the MediaPlayer is released here, and the DrmPlayer object is kept. release, by
     * contrast, calls player.release and also releases the manager.
     */
    private void releasePlayer() {
        if (player != null) {
            player.releaseMediaPlayer();
        }
    }

    public void reinitialize() throws InsideDrmManagerException {
        // The toggled config is put back into the bundle so that initialize's getParcelable sees
        // it. initialize then builds a fresh InsideDrmManager.
        generalConfig.setShowNextButton(!generalConfig.isShowNextButton());
        bundle.putParcelable("PARAM_GENERAL_CONFIG", generalConfig);
        releasePlayer();
        initialize();
    }

    public void setDisplay(SurfaceHolder surfaceHolder) {
        // These delegates do nothing when there is no player or getMediaPlayer() returns null; the
        // getters return -1 in that case.
        if (player != null && player.getMediaPlayer() != null) {
            player.getMediaPlayer().setDisplay(surfaceHolder);
        }
    }

    public void start() {
        if (player != null && player.getMediaPlayer() != null) {
            player.getMediaPlayer().start();
        }
    }

    public void pause() {
        if (player != null && player.getMediaPlayer() != null) {
            player.getMediaPlayer().pause();
        }
    }

    public void stop() {
        if (player != null && player.getMediaPlayer() != null) {
            player.getMediaPlayer().stop();
        }
    }

    public void seekTo(long msec) {
        if (player != null && player.getMediaPlayer() != null) {
            player.getMediaPlayer().seekTo(msec);
        }
    }

    public long getDuration() {
        return (player != null && player.getMediaPlayer() != null) ? player.getMediaPlayer().getDuration() : -1;
    }

    /**
     * A NullPointerException thrown while reading the position also gives -1.
     */
    public long getCurrentPosition() {
        try {
            return (player != null && player.getMediaPlayer() != null) ? player.getMediaPlayer().getCurrentPosition() : -1;
        } catch (NullPointerException e) {
            return -1;
        }
    }

    public boolean isPlaying() {
        return (player != null && player.getMediaPlayer() != null && player.getMediaPlayer().isPlaying());
    }

    /**
     * Returns 0 when the track was handed to the MediaPlayer, and -1 when there is no player, no
     * MediaPlayer or a null track.
     */
    public int selectSubtitleTrack(DRMContent.SubtitleTrack trackToSelect) {

        boolean canSelectSubTrack = player != null
                && player.getMediaPlayer() != null
                && trackToSelect != null;
        if (canSelectSubTrack) {
            player.getMediaPlayer().setSubtitleTrack(trackToSelect);
            return 0;
        }
        return -1;
    }

    public boolean isReleased() {
        return released;
    }

    /**
     * True before onStartPlayback, in fullscreen mode, and whenever the MediaPlayer is absent.
     */
    public boolean isPlayerUnavailable() {
        return player == null || player.getMediaPlayer() == null;
    }

    @Override
    public void onStartPlayback() {
        // A null generalConfig still allows a player to be created; only a fullscreen
        // configuration, release or a null context prevents it.
        if (context != null && !released && (generalConfig == null || !generalConfig.isFullscreen())) {
            player = new DrmPlayer(context, bundle, this);
        }
    }

    @Override
    public void onContentAuthorized() {
        // Only the EventCallback hears of authorization. No event is sent when no model is found,
        // for example when startPosition is 2 and the playlist has 2 entries.
        if (playerListener != null && generalConfig != null) {
            PlayerModel model = null;
            if (generalConfig.isPlaylistMode()) {
                model = generalConfig.getModel();
            } else if (generalConfig.getPlaylist().size() > generalConfig.getStartPosition()) {
                model = generalConfig.getPlaylist().get(generalConfig.getStartPosition());
            }
            if (model != null) {
                playerListener.onEvent(model.getId());
            }
        }
    }

    @Override
    public void onError(final String error) {
        // Unlike onContentAuthorized, the error is always sent, with id -1 when no model is found.
        // A streaming player (PlayerCallbacks) hears of it as a DRM error, on the main thread.
        if (playerListener == null && playerInterface != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    playerInterface.onError(MediaPlayer.OnErrorEventType.DRM_ERROR, error);
                }
            });
        }
        if (playerListener != null) {
            PlayerModel model = null;
            if (generalConfig.isPlaylistMode()) {
                model = generalConfig.getModel();
            } else if (generalConfig.getPlaylist().size() > generalConfig.getStartPosition()) {
                model = generalConfig.getPlaylist().get(generalConfig.getStartPosition());
            }
            playerListener.onEvent(error, model == null ? -1 : model.getId());
        }
    }

    @Override
    public void notifyPlayerReady(MediaPlayer player) {
        // These notify* methods forward only to PlayerCallbacks, so they do nothing for a
        // controller built with an EventCallback.
        if (playerInterface != null) {
            playerInterface.onPlayerReady();
        }
    }

    @Override
    public void notifySubtitle(Subtitle subtitle) {
        if (playerInterface != null) {
            playerInterface.onSubtitleChanged(subtitle);
        }
    }

    @Override
    public void notifyPlaybackEnded() {
        if (playerInterface != null) {
            playerInterface.onPlaybackEnded();
        }
    }

    @Override
    public void notifyVideoSizeChanged(int width, int height) {
        if (playerInterface != null) {
            playerInterface.onVideoSizeChanged(width, height);
        }
    }

    @Override
    public void notifyMediaError(int errorCode, int extra) {
        if (playerInterface != null) {
            playerInterface.onMediaError(errorCode, extra);
        }
    }

    @Override
    public void notifyError(MediaPlayer.OnErrorEventType arg0, Object arg1) {
        // The type and parameter are passed through unchanged, whereas onError(String) always
        // reports DRM_ERROR.
        if (playerInterface != null) {
            playerInterface.onError(arg0, arg1);
        }
    }
}
