// Stand-in for Google ExoPlayer 1.x (not served): a variant of an HLS master playlist.
package com.google.android.exoplayer.hls;

public class Variant {

    public final String url;

    public Variant(String url) {
        this.url = url;
    }
}
