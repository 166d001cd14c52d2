// Stand-in for Google ExoPlayer 1.x (not served): DRM session manager.
package com.google.android.exoplayer.drm;

public interface DrmSessionManager {

    /** Opens a session (acquiring the keys) */
    void open();

    /** The session's error, or null */
    Exception getError();
}
