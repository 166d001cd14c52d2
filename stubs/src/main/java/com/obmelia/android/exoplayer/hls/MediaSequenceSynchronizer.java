// Stand-in for the vendor ExoPlayer fork (not served): keeps several HLS chunk sources on the same media sequence.
package com.obmelia.android.exoplayer.hls;

public class MediaSequenceSynchronizer {

    private final int sourceCount;

    public MediaSequenceSynchronizer(int sourceCount) {
        this.sourceCount = sourceCount;
    }
}
