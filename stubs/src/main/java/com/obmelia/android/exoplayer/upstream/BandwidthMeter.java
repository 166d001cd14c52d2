// Stand-in for the vendor ExoPlayer fork (not served): bandwidth estimate.
package com.obmelia.android.exoplayer.upstream;

public interface BandwidthMeter {

    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }
}
