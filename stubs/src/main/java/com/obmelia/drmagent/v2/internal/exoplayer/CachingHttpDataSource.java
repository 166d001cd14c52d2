// Stand-in for the vendor DRM agent SDK (not served): HTTP data source that caches for download-and-play.
package com.obmelia.drmagent.v2.internal.exoplayer;

import com.obmelia.android.exoplayer.upstream.BandwidthMeter;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.exoplayer.http.NetworkHttpDataSource;

public class CachingHttpDataSource extends NetworkHttpDataSource {

    public CachingHttpDataSource(DRMContentImpl content, String userAgent, BandwidthMeter bandwidthMeter,
            int connectTimeoutMs, int readTimeoutMs) {
        super(userAgent, bandwidthMeter);
    }
}
