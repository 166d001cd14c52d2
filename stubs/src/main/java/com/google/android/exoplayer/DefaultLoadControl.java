// Stand-in for Google ExoPlayer 1.x (not served): buffering policy over one allocator.
package com.google.android.exoplayer;

import com.google.android.exoplayer.upstream.Allocator;

public class DefaultLoadControl implements LoadControl {

    private final Allocator allocator;

    public DefaultLoadControl(Allocator allocator) {
        this.allocator = allocator;
    }
}
