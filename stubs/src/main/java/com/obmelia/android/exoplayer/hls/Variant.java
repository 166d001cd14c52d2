// Stand-in for the vendor ExoPlayer fork (not served): a variant of an HLS master playlist.
package com.obmelia.android.exoplayer.hls;

import com.obmelia.android.exoplayer.chunk.Format;

public class Variant {

    private final String url;
    private final Format format;

    public Variant(String url, Format format) {
        this.url = url;
        this.format = format;
    }

    public Format getFormat() {
        return format;
    }
}
