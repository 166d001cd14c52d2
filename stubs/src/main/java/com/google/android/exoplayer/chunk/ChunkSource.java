// Stand-in for Google ExoPlayer 1.x (not served): a source of media chunks.
package com.google.android.exoplayer.chunk;

public interface ChunkSource {
}
