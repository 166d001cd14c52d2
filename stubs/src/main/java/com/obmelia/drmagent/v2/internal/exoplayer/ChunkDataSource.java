// Stand-in for the vendor DRM agent SDK (not served): data source of media chunks (nothing is fetched here).
package com.obmelia.drmagent.v2.internal.exoplayer;

import com.obmelia.android.exoplayer.upstream.BandwidthMeter;
import com.obmelia.android.exoplayer.upstream.DataSource;
import com.obmelia.android.exoplayer.upstream.DataSpec;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;
import com.obmelia.drmagent.v2.internal.buffers.BufferRegistry;

import java.io.IOException;

public class ChunkDataSource implements DataSource {

    private final DRMContentImpl content;

    public ChunkDataSource(BandwidthMeter bandwidthMeter, DRMContentImpl content, BufferRegistry bufferRegistry) {
        this.content = content;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        throw new IOException("Chunk not available: " + dataSpec.uri);
    }

    @Override
    public void close() {
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) {
        return -1;
    }
}
