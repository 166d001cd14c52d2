// Stand-in for the vendor ExoPlayer fork (not served): DRM session manager type.
package com.obmelia.android.exoplayer.drm;

public interface DrmSessionManager {
}
