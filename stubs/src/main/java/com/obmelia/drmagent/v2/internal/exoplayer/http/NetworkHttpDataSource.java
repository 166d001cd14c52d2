// Stand-in for the vendor DRM agent SDK (not served): HTTP data source of the agent's player (no network access here).
package com.obmelia.drmagent.v2.internal.exoplayer.http;

import com.obmelia.android.exoplayer.upstream.BandwidthMeter;
import com.obmelia.android.exoplayer.upstream.DataSpec;
import com.obmelia.android.exoplayer.upstream.HttpDataSource;

import java.io.IOException;

public class NetworkHttpDataSource implements HttpDataSource {

    private final String userAgent;

    public NetworkHttpDataSource(String userAgent, BandwidthMeter bandwidthMeter) {
        this.userAgent = userAgent;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        throw new IOException("Not available: " + dataSpec.uri);
    }

    @Override
    public void close() {
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) {
        return -1;
    }
}
