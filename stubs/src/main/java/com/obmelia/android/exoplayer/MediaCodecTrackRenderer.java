// Stand-in for the vendor ExoPlayer fork (not served): renderer feeding a MediaCodec, which the fork lets a facade queue input into.
package com.obmelia.android.exoplayer;

import android.media.MediaCodec;
import android.os.Handler;

import com.obmelia.android.exoplayer.drm.DrmSessionManager;

import java.nio.ByteBuffer;

/**
 * Keeps its source, DRM manager and handler but decodes nothing, and the facade is stored but
 * never called, unlike ExoPlayer's renderer, which feeds samples into a MediaCodec.
 */
public abstract class MediaCodecTrackRenderer extends TrackRenderer {

    public interface MediaCodecFacade {
        void mediaCodecCreated(MediaCodec codec);

        ByteBuffer[] getInputBuffers();

        void queueSecureInputBuffer(int index, int offset, MediaCodec.CryptoInfo info, long presentationTimeUs, int flags);

        void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags);
    }

    protected final SampleSource source;
    protected final DrmSessionManager drmSessionManager;
    protected final Handler eventHandler;
    private MediaCodecFacade mediaCodecFacade;

    MediaCodecTrackRenderer(SampleSource source, DrmSessionManager drmSessionManager, Handler eventHandler) {
        this.source = source;
        this.drmSessionManager = drmSessionManager;
        this.eventHandler = eventHandler;
    }

    public void setMediaCodecFacade(MediaCodecFacade facade) {
        this.mediaCodecFacade = facade;
    }
}
