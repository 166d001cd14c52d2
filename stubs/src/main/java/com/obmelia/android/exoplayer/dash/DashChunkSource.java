// Stand-in for the vendor ExoPlayer fork (not served): DASH chunk source; the fork takes a chunk data source where the original takes a format evaluator.
package com.obmelia.android.exoplayer.dash;

import android.os.Handler;

import com.obmelia.android.exoplayer.chunk.ChunkSource;
import com.obmelia.android.exoplayer.dash.mpd.MediaPresentationDescription;
import com.obmelia.android.exoplayer.upstream.DataSource;
import com.obmelia.android.exoplayer.upstream.HttpDataSource;
import com.obmelia.android.exoplayer.util.ManifestFetcher;

public class DashChunkSource implements ChunkSource {

    public interface EventListener {
    }

    private final ManifestFetcher<MediaPresentationDescription> manifestFetcher;

    public DashChunkSource(ManifestFetcher<MediaPresentationDescription> manifestFetcher,
            DashTrackSelector trackSelector, HttpDataSource dataSource, DataSource chunkDataSource,
            long liveEdgeLatencyMs, long elapsedRealtimeOffsetMs, Handler eventHandler,
            EventListener eventListener, int eventSourceId) {
        this.manifestFetcher = manifestFetcher;
    }
}
