// Stand-in for the vendor ExoPlayer fork (not served): HLS chunk source.
package com.obmelia.android.exoplayer.hls;

import com.obmelia.android.exoplayer.chunk.ChunkSource;
import com.obmelia.android.exoplayer.upstream.BandwidthMeter;
import com.obmelia.android.exoplayer.upstream.DataSource;

public class HlsChunkSource implements ChunkSource, HlsTrackSelector.Output {

    private final HlsPlaylist playlist;

    public HlsChunkSource(MediaSequenceSynchronizer synchronizer, int synchronizerIndex, boolean isMaster,
            DataSource dataSource, HlsPlaylist playlist, HlsTrackSelector trackSelector,
            BandwidthMeter bandwidthMeter, PtsTimestampAdjusterProvider timestampAdjusterProvider,
            int adaptiveMode, long minBufferDurationMs, long maxBufferDurationMs) {
        this.playlist = playlist;
    }
}
