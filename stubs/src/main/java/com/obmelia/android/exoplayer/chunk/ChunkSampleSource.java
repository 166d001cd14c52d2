// Stand-in for the vendor ExoPlayer fork (not served): sample source reading chunks.
package com.obmelia.android.exoplayer.chunk;

import android.os.Handler;

import com.obmelia.android.exoplayer.LoadControl;
import com.obmelia.android.exoplayer.SampleSource;

public class ChunkSampleSource implements SampleSource {

    public interface EventListener {
    }

    private final ChunkSource chunkSource;

    public ChunkSampleSource(ChunkSource chunkSource, LoadControl loadControl, int bufferSizeContribution,
            Handler eventHandler, EventListener eventListener, int eventSourceId) {
        this.chunkSource = chunkSource;
    }
}
