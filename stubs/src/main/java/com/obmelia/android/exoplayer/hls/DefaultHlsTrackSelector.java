// Stand-in for the vendor ExoPlayer fork (not served): default HLS variant selection (keeps every variant).
package com.obmelia.android.exoplayer.hls;

import android.content.Context;

public class DefaultHlsTrackSelector implements HlsTrackSelector {

    public static DefaultHlsTrackSelector newDefaultInstance(Context context) {
        return new DefaultHlsTrackSelector();
    }

    @Override
    public void selectTracks(HlsMasterPlaylist playlist, Output output) {
    }
}
