// Stand-in for Google ExoPlayer 1.x (not served): renderer feeding a MediaCodec. With a DRM session it opens the
// session when the media is prepared, and fails if the session reports an error.
package com.google.android.exoplayer;

import android.media.MediaCodec;
import android.os.Handler;

import com.google.android.exoplayer.drm.DrmSessionManager;

public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    public interface EventListener {
        void onDecoderInitializationError(DecoderInitializationException e);

        void onCryptoError(MediaCodec.CryptoException e);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    public static class DecoderInitializationException extends Exception {
        public DecoderInitializationException(String message) {
            super(message);
        }
    }

    protected final SampleSource[] sources;
    protected final DrmSessionManager drmSessionManager;
    protected final Handler eventHandler;

    MediaCodecTrackRenderer(SampleSource[] sources, DrmSessionManager drmSessionManager, Handler eventHandler) {
        this.sources = sources;
        this.drmSessionManager = drmSessionManager;
        this.eventHandler = eventHandler;
    }

    @Override
    void onEnginePrepared() throws ExoPlaybackException {
        if (drmSessionManager != null) {
            drmSessionManager.open();
            if (drmSessionManager.getError() != null) {
                throw new ExoPlaybackException(drmSessionManager.getError());
            }
        }
    }
}
