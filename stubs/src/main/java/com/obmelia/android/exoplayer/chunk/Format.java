// Stand-in for the vendor ExoPlayer fork (not served): format of a representation or variant.
package com.obmelia.android.exoplayer.chunk;

public class Format {

    public final String mimeType;
    public final int bitrate;

    public Format(String mimeType, int bitrate) {
        this.mimeType = mimeType;
        this.bitrate = bitrate;
    }
}
