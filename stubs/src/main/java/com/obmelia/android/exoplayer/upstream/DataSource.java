// Stand-in for the vendor ExoPlayer fork (not served): a source of bytes.
package com.obmelia.android.exoplayer.upstream;

import java.io.IOException;

public interface DataSource {

    long open(DataSpec dataSpec) throws IOException;

    void close() throws IOException;

    int read(byte[] buffer, int offset, int readLength) throws IOException;
}
