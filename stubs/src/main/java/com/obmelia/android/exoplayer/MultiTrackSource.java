// Stand-in for the vendor ExoPlayer fork (not served): a sample source made of several tracks.
package com.obmelia.android.exoplayer;

public interface MultiTrackSource {
}
