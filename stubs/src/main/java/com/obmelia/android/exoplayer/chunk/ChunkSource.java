// Stand-in for the vendor ExoPlayer fork (not served): a source of media chunks.
package com.obmelia.android.exoplayer.chunk;

public interface ChunkSource {
}
