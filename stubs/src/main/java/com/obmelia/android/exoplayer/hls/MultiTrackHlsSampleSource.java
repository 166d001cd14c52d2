// Stand-in for the vendor ExoPlayer fork (not served): one sample source over several HLS sample sources.
package com.obmelia.android.exoplayer.hls;

import com.obmelia.android.exoplayer.MultiTrackSource;
import com.obmelia.android.exoplayer.SampleSource;

public class MultiTrackHlsSampleSource implements MultiTrackSource, SampleSource {

    private final HlsSampleSource[] sources;

    public MultiTrackHlsSampleSource(HlsSampleSource[] sources) {
        this.sources = sources;
    }
}
