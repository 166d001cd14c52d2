// Stand-in for the vendor ExoPlayer fork (not served): buffering policy over one allocator.
package com.obmelia.android.exoplayer;

import com.obmelia.android.exoplayer.upstream.Allocator;

public class DefaultLoadControl implements LoadControl {

    private final Allocator allocator;

    public DefaultLoadControl(Allocator allocator) {
        this.allocator = allocator;
    }
}
