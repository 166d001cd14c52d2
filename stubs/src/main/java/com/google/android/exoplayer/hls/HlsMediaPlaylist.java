// Stand-in for Google ExoPlayer 1.x (not served): an HLS media playlist.
package com.google.android.exoplayer.hls;

public class HlsMediaPlaylist extends HlsPlaylist {

    public HlsMediaPlaylist(String baseUri) {
        super(baseUri);
    }
}
