// Stand-in for Google ExoPlayer 1.x (not served): audio renderer.
package com.google.android.exoplayer;

import android.os.Handler;

import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.drm.DrmSessionManager;

public class MediaCodecAudioTrackRenderer extends MediaCodecTrackRenderer {

    public interface EventListener extends MediaCodecTrackRenderer.EventListener {
        void onAudioTrackInitializationError(AudioTrack.InitializationException e);

        void onAudioTrackWriteError(AudioTrack.WriteException e);

        void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs);
    }

    private final EventListener eventListener;

    public MediaCodecAudioTrackRenderer(SampleSource source, MediaCodecSelector selector,
            DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler,
            EventListener eventListener, AudioCapabilities audioCapabilities, int streamType) {
        this(new SampleSource[] {source}, selector, drmSessionManager, playClearSamplesWithoutKeys, eventHandler,
                eventListener, audioCapabilities, streamType);
    }

    /**
     * Ignores selector, capabilities, stream type and clear-sample flag and never calls the
     * listener; ExoPlayer's renderer uses these to play audio.
     */
    public MediaCodecAudioTrackRenderer(SampleSource[] sources, MediaCodecSelector selector,
            DrmSessionManager drmSessionManager, boolean playClearSamplesWithoutKeys, Handler eventHandler,
            EventListener eventListener, AudioCapabilities audioCapabilities, int streamType) {
        super(sources, drmSessionManager, eventHandler);
        this.eventListener = eventListener;
    }
}
