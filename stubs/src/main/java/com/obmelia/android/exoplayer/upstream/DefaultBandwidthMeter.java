// Stand-in for the vendor ExoPlayer fork (not served): bandwidth meter (nothing is transferred, so no sample is reported).
package com.obmelia.android.exoplayer.upstream;

import android.os.Handler;

public class DefaultBandwidthMeter implements BandwidthMeter {

    private final Handler eventHandler;
    private final EventListener eventListener;

    public DefaultBandwidthMeter(Handler eventHandler, EventListener eventListener) {
        this.eventHandler = eventHandler;
        this.eventListener = eventListener;
    }
}
