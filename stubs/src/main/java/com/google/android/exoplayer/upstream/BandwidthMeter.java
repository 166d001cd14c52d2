// Stand-in for Google ExoPlayer 1.x (not served): bandwidth estimate.
package com.google.android.exoplayer.upstream;

public interface BandwidthMeter extends TransferListener {

    interface EventListener {
        void onBandwidthSample(int elapsedMs, long bytes, long bitrate);
    }
}
