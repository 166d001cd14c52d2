// Stand-in for the vendor DRM agent SDK (not served): what download-and-play has cached of a content.
package com.obmelia.drmagent.v2;

public class DRMCacheInfo {

    private final long durationCached;

    DRMCacheInfo(long durationCached) {
        this.durationCached = durationCached;
    }

    /** Seconds of media in the cache */
    public long getDurationCached() {
        return durationCached;
    }
}
