// Stand-in for the vendor ExoPlayer fork (not served): buffer allocator of fixed-size segments.
package com.obmelia.android.exoplayer.upstream;

public class DefaultAllocator implements Allocator {

    private final int individualAllocationSize;

    public DefaultAllocator(int individualAllocationSize) {
        this.individualAllocationSize = individualAllocationSize;
    }
}
