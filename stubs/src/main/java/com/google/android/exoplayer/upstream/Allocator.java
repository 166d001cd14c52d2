// Stand-in for Google ExoPlayer 1.x (not served): buffer allocator.
package com.google.android.exoplayer.upstream;

public interface Allocator {
}
