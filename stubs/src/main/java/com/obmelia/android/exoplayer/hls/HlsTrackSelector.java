// Stand-in for the vendor ExoPlayer fork (not served): HLS variant selection.
package com.obmelia.android.exoplayer.hls;

public interface HlsTrackSelector {

    /** Receiver of the selected variants */
    interface Output {
    }

    void selectTracks(HlsMasterPlaylist playlist, Output output);
}
