// Stand-in for Google ExoPlayer 1.x (not served): HLS variant selection.
package com.google.android.exoplayer.hls;

public interface HlsTrackSelector {
}
