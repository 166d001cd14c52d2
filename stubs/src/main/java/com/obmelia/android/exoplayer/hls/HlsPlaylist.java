// Stand-in for the vendor ExoPlayer fork (not served): an HLS playlist.
package com.obmelia.android.exoplayer.hls;

public abstract class HlsPlaylist {

    public final String baseUri;

    protected HlsPlaylist(String baseUri) {
        this.baseUri = baseUri;
    }
}
