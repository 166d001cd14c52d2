// Stand-in for Google ExoPlayer 1.x (not served): renderer of timed metadata.
package com.google.android.exoplayer.metadata;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;

public final class MetadataTrackRenderer<T> extends TrackRenderer {

    public interface MetadataRenderer<T> {
        void onMetadata(T metadata);
    }

    private final MetadataRenderer<T> metadataRenderer;

    /**
     * Source, parser and looper are ignored, so onMetadata is never called, unlike ExoPlayer.
     */
    public MetadataTrackRenderer(SampleSource source, MetadataParser<T> metadataParser,
            MetadataRenderer<T> metadataRenderer, Looper metadataRendererLooper) {
        this.metadataRenderer = metadataRenderer;
    }
}
