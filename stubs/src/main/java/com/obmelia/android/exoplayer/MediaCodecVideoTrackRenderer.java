// Stand-in for the vendor ExoPlayer fork (not served): video renderer.
package com.obmelia.android.exoplayer;

import android.content.Context;
import android.os.Handler;

import com.obmelia.android.exoplayer.drm.DrmSessionManager;

/**
 * Only the source, DRM manager, handler and listener are kept; the selector, scaling mode, joining
 * time and frame count that ExoPlayer's renderer uses are ignored.
 */
public class MediaCodecVideoTrackRenderer extends MediaCodecTrackRenderer {

    public interface EventListener {
    }

    private final EventListener eventListener;

    public MediaCodecVideoTrackRenderer(Context context, SampleSource source, MediaCodecSelector selector,
            int videoScalingMode, long allowedJoiningTimeMs, DrmSessionManager drmSessionManager,
            boolean playClearSamplesWithoutKeys, Handler eventHandler, EventListener eventListener,
            int maxDroppedFrameCountToNotify) {
        super(source, drmSessionManager, eventHandler);
        this.eventListener = eventListener;
    }

    public MediaCodecVideoTrackRenderer(Context context, SampleSource source, MediaCodecSelector selector,
            int videoScalingMode, long allowedJoiningTimeMs, Handler eventHandler, EventListener eventListener,
            int maxDroppedFrameCountToNotify) {
        this(context, source, selector, videoScalingMode, allowedJoiningTimeMs, null, false, eventHandler,
                eventListener, maxDroppedFrameCountToNotify);
    }
}
