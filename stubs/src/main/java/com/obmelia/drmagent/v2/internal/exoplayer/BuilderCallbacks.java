// Stand-in for the vendor DRM agent SDK (not served): receives a builder's renderers and their events.
package com.obmelia.drmagent.v2.internal.exoplayer;

import android.os.Handler;
import android.os.Looper;

import com.obmelia.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.obmelia.android.exoplayer.MediaCodecVideoTrackRenderer;
import com.obmelia.android.exoplayer.MultiTrackSource;
import com.obmelia.android.exoplayer.TrackRenderer;
import com.obmelia.android.exoplayer.chunk.ChunkSampleSource;
import com.obmelia.android.exoplayer.chunk.Format;
import com.obmelia.android.exoplayer.dash.DashChunkSource;
import com.obmelia.android.exoplayer.text.TextRenderer;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.DrmLogger;

import java.io.IOException;

public class BuilderCallbacks implements MediaCodecVideoTrackRenderer.EventListener,
        MediaCodecAudioTrackRenderer.EventListener, DashChunkSource.EventListener, ChunkSampleSource.EventListener,
        TextRenderer {

    /** Marks the renderer builders driven by these callbacks */
    public interface Callback2 {
    }

    private static final String TAG = "BuilderCallbacks";

    private final DRMContentImpl content;
    private final Handler handler;
    private final BaseManifestSource source;
    private int audioSessionId;
    private TrackRenderer[] renderers;
    private MultiTrackSource[] multiTrackSources;
    private final int[] selectedTracks = new int[3];
    private Exception error;

    public BuilderCallbacks(DRMContentImpl content, Looper looper, BaseManifestSource source, int minBufferBytes,
            int maxBufferBytes, ExoPlayerFactory.PlayerThread playerThread) {
        this.content = content;
        this.handler = new Handler(looper);
        this.source = source;
        source.player = this;
        source.eventListener = this;
        source.callback = this;
    }

    void start() {
        source.startLoad();
    }

    public Handler getHandler() {
        return handler;
    }

    public Handler getEventHandler() {
        return handler;
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }

    public void setAudioSessionId(int audioSessionId) {
        this.audioSessionId = audioSessionId;
    }

    public int getAuxEffectId() {
        return 0;
    }

    public void selectTrack(int type, int index) {
        selectedTracks[type] = index;
    }

    public void onBandwidthSample(int elapsedMs, long bytes, long bitrate) {
    }

    public void onRenderers(MultiTrackSource[] multiTrackSources, TrackRenderer[] renderers) {
        this.multiTrackSources = multiTrackSources;
        this.renderers = renderers;
    }

    public void onRenderersBuilt(MultiTrackSource[] multiTrackSources, TrackRenderer[] renderers) {
        onRenderers(multiTrackSources, renderers);
    }

    public void onError(Exception e) {
        error = e;
        DrmLogger.error(TAG, "Renderer building failed: " + e.getMessage());
    }

    public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format, long mediaStartTimeMs,
            long mediaEndTimeMs) {
    }

    public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
            long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
    }

    public void onLoadCanceled(int sourceId, long bytesLoaded) {
    }

    public void onLoadError(int sourceId, IOException e) {
        onError(e);
    }

    public void onUpstreamDiscarded(int sourceId, long mediaStartTimeMs, long mediaEndTimeMs) {
    }

    public void onDownstreamFormatChanged(int sourceId, Format format, int trigger, long mediaTimeMs) {
    }
}
