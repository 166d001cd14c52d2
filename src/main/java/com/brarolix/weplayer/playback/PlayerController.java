/*
 * Drives a four-slot ExoPlayer through a build-then-prepare cycle: prepare() marks the renderers
 * as building and asks the RendererBuilderCallback for them, and the builder answers with
 * setRenderers, which fills empty slots, sends the surface and prepares the player, or with
 * reportError. A three-value building state is merged with the player's own state in
 * getPlaybackState, and maybeReportPlayerState tells state listeners only when that merged state
 * or playWhenReady changes. Player, renderer and source callbacks are forwarded to the listener
 * lists, which are CopyOnWriteArrayLists so a listener may be added or removed while a dispatch
 * loop runs.
 */
package com.brarolix.weplayer.playback;

import android.media.MediaCodec;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer.DummyTrackRenderer;
import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.hls.HlsSampleSource;
import com.google.android.exoplayer.metadata.MetadataTrackRenderer;
import com.google.android.exoplayer.metadata.id3.Id3Frame;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.text.TextRenderer;
import com.google.android.exoplayer.upstream.BandwidthMeter;
import com.google.android.exoplayer.util.PlayerControl;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Wraps an ExoPlayer: a renderer builder supplies the renderers (video, audio, text, metadata),
 * and the events of the player, its renderers and sample sources go to the registered state,
 * error, event and info listeners on the main thread.
 */
public class PlayerController implements ExoPlayer.Listener, HlsSampleSource.EventListener,
        MediaCodecVideoTrackRenderer.EventListener, MediaCodecAudioTrackRenderer.EventListener,
        TextRenderer, MetadataTrackRenderer.MetadataRenderer<List<Id3Frame>>,
        BandwidthMeter.EventListener {

    /** Builds the renderers of the player, asynchronously; results go to setRenderers */
    public interface RendererBuilderCallback {
        /**
         * Called by prepare() once the state is BUILDING; the builder answers through setRenderers
         * or reportError, and until then getPlaybackState reports STATE_PREPARING.
         */
        void buildRenderers(PlayerController player);

        /**
         * Called at the start of each prepare() and in release(), so a build still running for an
         * earlier request is stopped.
         */
        void cancel();
    }

    /** Playback state and video size */
    public interface PlayerStateListener {
        void onPlaybackStateChanged(boolean playWhenReady, int playbackState);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    /** Errors of the player, its renderers and its sources */
    public interface PlayerErrorListener {
        void onUnknownError(Exception e);

        void onRendererError(Exception e);

        void onAudioTrackInitError(AudioTrack.InitializationException e);

        void onAudioTrackWriteError(AudioTrack.WriteException e);

        void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);

        void onDecoderInitError(MediaCodecTrackRenderer.DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onLoadError(int sourceId, IOException e);

        void onDrmError(Exception e);
    }

    /** Subtitles to show */
    public interface PlayerEventListener {
        void onCuesChanged(List<Cue> cues);
    }

    /** Bandwidth, dropped frames and timed metadata */
    public interface PlayerInfoListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);

        void onDroppedFrames(int count, long elapsed);

        void onMetadata(List<Id3Frame> metadata);
    }

    /**
     * Length of the renderer array given to ExoPlayer; the TYPE_ constants are the slot indices in
     * that array and the track types passed to getSelectedTrack and setSelectedTrack.
     */
    public static final int RENDERER_COUNT = 4;
    public static final int TYPE_VIDEO = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_TEXT = 2;
    public static final int TYPE_METADATA = 3;

    /**
     * IDLE before any prepare and after an error or release, BUILDING between prepare() and
     * setRenderers, BUILT once the player has been prepared with renderers.
     */
    private static final int RENDERER_BUILDING_STATE_IDLE = 1;
    private static final int RENDERER_BUILDING_STATE_BUILDING = 2;
    private static final int RENDERER_BUILDING_STATE_BUILT = 3;

    private RendererBuilderCallback rendererBuilder;
    private final ExoPlayer player;
    private final PlayerControl playerControl;
    private final Handler mainHandler;
    private final CopyOnWriteArrayList<PlayerStateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<PlayerErrorListener> errorListeners = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<PlayerEventListener> eventListeners = new CopyOnWriteArrayList<>();
    /**
     * Only one info listener is kept, unlike the other kinds, and every dispatch to it checks for
     * null.
     */
    private PlayerInfoListener infoListener;

    private int rendererBuildingState;
    /**
     * Last pair sent to state listeners; maybeReportPlayerState compares against it so the same
     * pair is not sent twice.
     */
    private int lastReportedPlaybackState;
    private boolean lastReportedPlayWhenReady;

    /**
     * Kept so setRenderers can send it to a video renderer built after setSurface was called.
     */
    private Surface surface;
    private TrackRenderer videoRenderer;
    private BandwidthMeter bandwidthMeter;

    public PlayerController(RendererBuilderCallback rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
        // The arguments are the renderer count, the buffer needed to start playback (1000 ms) and
        // the buffer needed to resume after a rebuffer (5000 ms).
        player = ExoPlayer.Factory.newInstance(RENDERER_COUNT, 1000, 5000);
        player.addListener(this);
        playerControl = new PlayerControl(player);
        mainHandler = new Handler(Looper.getMainLooper());
        // IDLE matches what getPlaybackState reports before any prepare, so the first report
        // happens only when the merged state or playWhenReady actually moves.
        lastReportedPlaybackState = ExoPlayer.STATE_IDLE;
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
    }

    /**
     * Takes effect at the next prepare(); as prepare() cancels only the current builder, a build
     * started by the replaced builder is not cancelled here.
     */
    protected void setRendererBuilder(RendererBuilderCallback rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
    }

    public ExoPlayer getPlayer() {
        return player;
    }

    public PlayerControl getPlayerControl() {
        return playerControl;
    }

    public Handler getHandler() {
        return mainHandler;
    }

    public Looper getPlaybackLooper() {
        return player.getPlaybackLooper();
    }

    public void addStateListener(PlayerStateListener listener) {
        stateListeners.add(listener);
    }

    public void addErrorListener(PlayerErrorListener listener) {
        errorListeners.add(listener);
    }

    public void addEventListener(PlayerEventListener listener) {
        eventListeners.add(listener);
    }

    /** Removes the object from every listener list it is in */
    public void removeListener(Object listener) {
        // Removing an object that is not in a list does nothing, so one call covers a listener
        // added to any of the three lists; the info listener is left as it is.
        stateListeners.remove(listener);
        errorListeners.remove(listener);
        eventListeners.remove(listener);
    }

    /** Makes the listener the only error listener (none when null) */
    public void setErrorListener(PlayerErrorListener listener) {
        // Clearing drops every listener added by addErrorListener too, not only one set by an
        // earlier call.
        errorListeners.clear();
        if (listener != null) {
            errorListeners.add(listener);
        }
    }

    public void setInfoListener(PlayerInfoListener listener) {
        this.infoListener = listener;
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        // Sends the surface now only if a video renderer exists; otherwise setRenderers sends it
        // later.
        pushSurface();
    }

    /** Builds the renderers again and prepares the player with them */
    public void prepare() {
        // Only a player already prepared by setRenderers is stopped before the new build.
        if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILT) {
            player.stop();
        }
        if (rendererBuilder != null) {
            // Stops a build still running from an earlier prepare before a new one starts.
            rendererBuilder.cancel();
        }
        // Cleared so setSurface during the build does not send the surface to the previous video
        // renderer.
        videoRenderer = null;
        rendererBuildingState = RENDERER_BUILDING_STATE_BUILDING;
        // With the state now BUILDING, getPlaybackState gives STATE_PREPARING and listeners hear
        // of it unless that was already the last state sent.
        maybeReportPlayerState();
        if (rendererBuilder != null) {
            rendererBuilder.buildRenderers(this);
        }
    }

    /** Prepares the player again and goes back to the position it had */
    public void reload() {
        // The position is read before prepare() stops the player and handed to seekTo as soon as
        // prepare() returns, which can be before the builder has delivered the renderers.
        long position = player.getCurrentPosition();
        prepare();
        player.seekTo(position);
    }

    /** Called by the renderer builder with the renderers; a null slot gets an empty renderer */
    public void setRenderers(TrackRenderer[] renderers, BandwidthMeter bandwidthMeter) {
        // Every empty slot gets a DummyTrackRenderer, so ExoPlayer receives RENDERER_COUNT
        // non-null renderers; a build with no metadata track, for example, gets a dummy in slot 3.
        // The array must have at least RENDERER_COUNT entries.
        for (int i = 0; i < RENDERER_COUNT; i++) {
            if (renderers[i] == null) {
                renderers[i] = new DummyTrackRenderer();
            }
        }
        this.videoRenderer = renderers[TYPE_VIDEO];
        this.bandwidthMeter = bandwidthMeter;
        // pushSurface runs before player.prepare, so the surface message is sent ahead of the
        // prepare.
        pushSurface();
        player.prepare(renderers);
        // From here getPlaybackState returns the player's own state, except that an IDLE player
        // still reads as STATE_PREPARING.
        rendererBuildingState = RENDERER_BUILDING_STATE_BUILT;
    }

    /** Called by the renderer builder when the renderers can't be built */
    public void reportError(Exception e) {
        // Listeners get the build failure first; the drop to IDLE is reported to state listeners
        // afterwards.
        for (PlayerErrorListener listener : errorListeners) {
            listener.onRendererError(e);
        }
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
        maybeReportPlayerState();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
    }

    public void seekTo(long positionMs) {
        player.seekTo(positionMs);
    }

    public void release() {
        if (rendererBuilder != null) {
            rendererBuilder.cancel();
        }
        // With the state IDLE, getPlaybackState returns the released player's own state instead of
        // STATE_PREPARING.
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
        surface = null;
        player.release();
    }

    public int getPlaybackState() {
        // While renderers are being built the player's own state is ignored.
        if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILDING) {
            return ExoPlayer.STATE_PREPARING;
        }
        int playerState = player.getPlaybackState();
        if (rendererBuildingState == RENDERER_BUILDING_STATE_BUILT && playerState == ExoPlayer.STATE_IDLE) {
            // The player has been built but has not been prepared yet.
            return ExoPlayer.STATE_PREPARING;
        }
        return playerState;
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public long getBufferedPosition() {
        return player.getBufferedPosition();
    }

    public int getSelectedTrack(int type) {
        return player.getSelectedTrack(type);
    }

    public void setSelectedTrack(int type, int index) {
        player.setSelectedTrack(type, index);
        // A negative index disables the text track, so event listeners get null cues to clear
        // subtitles already on screen; they must accept null.
        if (type == TYPE_TEXT && index < 0) {
            onCues(null);
        }
    }

    // ExoPlayer.Listener

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int state) {
        // The arguments are ignored; maybeReportPlayerState reads playWhenReady and the merged
        // state itself so the building state is taken into account.
        maybeReportPlayerState();
    }

    @Override
    public void onPlayWhenReadyCommitted() {
    }

    @Override
    public void onPlayerError(ExoPlaybackException exception) {
        // Resetting to IDLE makes getPlaybackState return the player's own state instead of
        // STATE_PREPARING; no state report is sent from here.
        rendererBuildingState = RENDERER_BUILDING_STATE_IDLE;
        for (PlayerErrorListener listener : errorListeners) {
            listener.onUnknownError(exception);
        }
    }

    // Renderer events

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        for (PlayerStateListener listener : stateListeners) {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    @Override
    public void onDroppedFrames(int count, long elapsed) {
        // Dropped frames, metadata and bandwidth samples are discarded when no info listener is
        // set.
        if (infoListener != null) {
            infoListener.onDroppedFrames(count, elapsed);
        }
    }

    @Override
    public void onDrawnToSurface(Surface surface) {
    }

    @Override
    public void onDecoderInitializationError(MediaCodecTrackRenderer.DecoderInitializationException e) {
        for (PlayerErrorListener listener : errorListeners) {
            listener.onDecoderInitError(e);
        }
    }

    @Override
    public void onCryptoError(MediaCodec.CryptoException e) {
        for (PlayerErrorListener listener : errorListeners) {
            listener.onCryptoError(e);
        }
    }

    @Override
    public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {
    }

    @Override
    public void onAudioTrackInitializationError(AudioTrack.InitializationException e) {
        for (PlayerErrorListener listener : errorListeners) {
            listener.onAudioTrackInitError(e);
        }
    }

    @Override
    public void onAudioTrackWriteError(AudioTrack.WriteException e) {
        for (PlayerErrorListener listener : errorListeners) {
            listener.onAudioTrackWriteError(e);
        }
    }

    @Override
    public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        for (PlayerErrorListener listener : errorListeners) {
            listener.onAudioTrackUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
        }
    }

    @Override
    public void onCues(List<Cue> cues) {
        for (PlayerEventListener listener : eventListeners) {
            listener.onCuesChanged(cues);
        }
    }

    @Override
    public void onMetadata(List<Id3Frame> metadata) {
        if (infoListener != null) {
            infoListener.onMetadata(metadata);
        }
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        if (infoListener != null) {
            infoListener.onBandwidthSample(elapsedMs, bytes, bitrateEstimate);
        }
    }

    // Sample source events

    @Override
    public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format,
                              long mediaStartTimeMs, long mediaEndTimeMs) {
    }

    @Override
    public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                                long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
    }

    @Override
    public void onLoadCanceled(int sourceId, long bytesLoaded) {
    }

    @Override
    public void onLoadError(int sourceId, IOException e) {
        for (PlayerErrorListener listener : errorListeners) {
            listener.onLoadError(sourceId, e);
        }
    }

    @Override
    public void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) {
    }

    @Override
    public void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs) {
    }

    /**
     * Protected so subclasses route DRM failures to each error listener; PlayerInternal does so
     * for DRM session errors.
     */
    protected void notifyDrmError(Exception e) {
        for (PlayerErrorListener listener : errorListeners) {
            listener.onDrmError(e);
        }
    }

    /**
     * Sends only on a change of either value; after prepare(), for example, (false,
     * STATE_PREPARING) is sent once, and a later callback that still yields that pair sends
     * nothing.
     */
    private void maybeReportPlayerState() {
        boolean playWhenReady = player.getPlayWhenReady();
        int playbackState = getPlaybackState();
        if (lastReportedPlayWhenReady != playWhenReady || lastReportedPlaybackState != playbackState) {
            for (PlayerStateListener listener : stateListeners) {
                listener.onPlaybackStateChanged(playWhenReady, playbackState);
            }
            lastReportedPlayWhenReady = playWhenReady;
            lastReportedPlaybackState = playbackState;
        }
    }

    /**
     * Does nothing until setRenderers stores a video renderer; the surface, which may be null,
     * goes through the player as a message to that renderer.
     */
    private void pushSurface() {
        if (videoRenderer != null) {
            player.sendMessage(videoRenderer, MediaCodecVideoTrackRenderer.MSG_SET_SURFACE, surface);
        }
    }
}
