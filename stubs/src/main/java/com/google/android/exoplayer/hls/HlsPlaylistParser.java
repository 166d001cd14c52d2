// Stand-in for Google ExoPlayer 1.x (not served): HLS playlist parser; it reads nothing and gives a media playlist of the URL.
package com.google.android.exoplayer.hls;

import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.InputStream;

public final class HlsPlaylistParser implements UriLoadable.Parser<HlsPlaylist> {

    @Override
    public HlsPlaylist parse(String connectionUrl, InputStream inputStream) {
        return new HlsMediaPlaylist(connectionUrl);
    }
}
