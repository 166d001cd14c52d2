// Stand-in for the vendor DRM agent SDK (not served): controller of a playback built by ExoPlayerFactory.
package com.obmelia.drmagent.v2.internal.exoplayer;

import android.os.Looper;

import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.player.PlayerController;

public class MediaStatus extends PlayerController {

    private final DRMContentImpl content;
    private final Looper looper;
    private final BuilderCallbacks callbacks;

    public MediaStatus(DRMContentImpl content, Looper looper, BuilderCallbacks callbacks) {
        this.content = content;
        this.looper = looper;
        this.callbacks = callbacks;
    }

    /** Starts loading the content's renderers */
    public void initialize() {
        callbacks.start();
    }
}
