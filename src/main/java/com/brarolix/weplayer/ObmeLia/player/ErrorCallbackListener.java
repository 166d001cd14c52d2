package com.brarolix.weplayer.ObmeLia.player;

import android.util.Log;

import com.obmelia.drmagent.v2.AbstractDRMCallbackListener;
import com.obmelia.drmagent.v2.DRMError;
import com.brarolix.weplayer.ObmeLia.DrmUtils;

import java.net.URI;

/**
 *
 * DRM agent callback handler, used to monitor ObmeLia messages
 */
class ErrorCallbackListener extends AbstractDRMCallbackListener {
    /**
     * Stops the given player when the DRM agent reports an unrecoverable error.
     */
    final AbstractDrmPlayer drmPlayer;

    ErrorCallbackListener(AbstractDrmPlayer drmPlayer) {
        this.drmPlayer = drmPlayer;
    }

    /** Invoked when an unrecoverable error is received from the DRM agent */
    @Override
    public void errorReceived(DRMError processingError, URI originalURI) {
        // input: processingError - non-recoverable processing error received
        // from the DRM agent originalURI: URI of the request that cause the
        // error
        Log.w("InsidePlayMedia", "Received error from the DRM agent: " + processingError);
        // Only a playing player is touched. Listeners are detached first so stopping fires no
        // callbacks into the player. The position is saved before stop so playback can resume
        // there later.
        if ((drmPlayer.player != null) && (drmPlayer.player.isPlaying())) {
            try {
            // detach notifiers
            drmPlayer.attachListeners(null);
                long position = drmPlayer.player.getCurrentPosition();
                DrmUtils.saveResumeTime(drmPlayer.context, position, drmPlayer.uri);
            drmPlayer.player.stop();
            } catch (Exception e) {
                // it is possible for the media player to be in an internal error state. 
                // so some call on it might throw an exception.
                Log.e("InsidePlayMedia", "setup drm callback listener - position then stop");
            }
        }
    }
}
