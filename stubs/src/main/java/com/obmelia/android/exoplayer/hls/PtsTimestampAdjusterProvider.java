// Stand-in for the vendor ExoPlayer fork (not served): shared timestamp adjusters of HLS sources.
package com.obmelia.android.exoplayer.hls;

public class PtsTimestampAdjusterProvider {
}
