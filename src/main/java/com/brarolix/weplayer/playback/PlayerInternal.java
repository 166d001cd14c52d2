package com.brarolix.weplayer.playback;

import android.os.Handler;

import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.chunk.ChunkSampleSource;
import com.google.android.exoplayer.dash.DashChunkSource;
import com.google.android.exoplayer.drm.StreamingDrmSessionManager;
import com.google.android.exoplayer.upstream.BandwidthMeter;

/**
 * The player of on-demand streams (DASH with Widevine DRM, or plain files): a PlayerController
 * whose renderers come from a RendererBuilder given at prepare time, and which also receives the
 * events of DASH chunk sources and of the DRM session.
 */
public class PlayerInternal extends PlayerController implements StreamingDrmSessionManager.EventListener,
        DashChunkSource.EventListener, ChunkSampleSource.EventListener {

    public interface StateListener extends PlayerController.PlayerStateListener {
    }

    public interface ErrorListener extends PlayerController.PlayerErrorListener {
    }

    public interface EventListener extends PlayerController.PlayerEventListener {
    }

    public interface Callback extends PlayerController.PlayerInfoListener {
    }

    private RendererBuilder builder;
    private EventListener eventListener;

    public PlayerInternal() {
        super(null);
    }

    /** Builds the renderers with the builder and prepares the player with them */
    public void prepare(final RendererBuilder rendererBuilder) {
        if (builder != null) {
            builder.cancel();
        }
        builder = rendererBuilder;
        setRendererBuilder(new RendererBuilderCallback() {
            @Override
            public void buildRenderers(PlayerController player) {
                rendererBuilder.buildRenderers(PlayerInternal.this);
            }

            @Override
            public void cancel() {
                rendererBuilder.cancel();
            }
        });
        prepare();
    }

    public void addListener(StateListener listener) {
        addStateListener(listener);
    }

    public void setEventListener(EventListener listener) {
        removeListener(eventListener);
        eventListener = listener;
        if (listener != null) {
            addEventListener(listener);
        }
    }

    public void setCallback(Callback callback) {
        setInfoListener(callback);
    }

    public Handler getMainHandler() {
        return getHandler();
    }

    /** Called by the renderer builder with the renderers */
    public void onRenderers(TrackRenderer[] renderers, BandwidthMeter bandwidthMeter) {
        setRenderers(renderers, bandwidthMeter);
    }

    /** Called by the renderer builder when the renderers can't be built */
    public void onRenderersError(Exception e) {
        reportError(e);
    }

    // StreamingDrmSessionManager.EventListener

    @Override
    public void onDrmKeysLoaded() {
    }

    @Override
    public void onDrmSessionManagerError(Exception e) {
        notifyDrmError(e);
    }

    // DashChunkSource.EventListener

    @Override
    public void onAvailableRangeChanged(int sourceId, TimeRange availableRange) {
    }
}
