// Stand-in for Google ExoPlayer 1.x (not served): shared timestamp adjusters of HLS sources.
package com.google.android.exoplayer.hls;

public final class PtsTimestampAdjusterProvider {
}
