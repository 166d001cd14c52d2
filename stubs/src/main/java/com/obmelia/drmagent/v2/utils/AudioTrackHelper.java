// Stand-in for the vendor DRM agent SDK (not served): compares audio tracks.
package com.obmelia.drmagent.v2.utils;

import com.obmelia.drmagent.v2.DRMContent;

public class AudioTrackHelper {

    public static boolean isSame(DRMContent.AudioTrack a, DRMContent.AudioTrack b) {
        return a == b || (a != null && b != null && a.getId().equals(b.getId()));
    }
}
