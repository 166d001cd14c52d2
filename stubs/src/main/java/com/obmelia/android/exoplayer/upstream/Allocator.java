// Stand-in for the vendor ExoPlayer fork (not served): buffer allocator.
package com.obmelia.android.exoplayer.upstream;

public interface Allocator {
}
