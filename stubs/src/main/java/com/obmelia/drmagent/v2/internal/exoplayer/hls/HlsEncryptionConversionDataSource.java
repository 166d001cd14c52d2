// Stand-in for the vendor DRM agent SDK (not served): data source converting protected HLS segments (none are read here).
package com.obmelia.drmagent.v2.internal.exoplayer.hls;

import com.obmelia.android.exoplayer.upstream.DataSource;
import com.obmelia.android.exoplayer.upstream.DataSpec;
import com.obmelia.android.exoplayer.upstream.HttpDataSource;
import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.internal.DRMContentImpl;

import java.io.IOException;

public class HlsEncryptionConversionDataSource implements DataSource {

    private final HttpDataSource upstream;

    public HlsEncryptionConversionDataSource(HttpDataSource upstream, DRMContentImpl content) {
        this.upstream = upstream;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        throw new DRMAgentException("No rights to decrypt " + dataSpec.uri, DRMError.NO_RIGHTS);
    }

    @Override
    public void close() throws IOException {
        upstream.close();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) {
        return -1;
    }
}
