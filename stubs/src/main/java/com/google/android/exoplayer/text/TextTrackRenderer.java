// Stand-in for Google ExoPlayer 1.x (not served): subtitle renderer.
package com.google.android.exoplayer.text;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;

public final class TextTrackRenderer extends TrackRenderer {

    private final TextRenderer textRenderer;

    public TextTrackRenderer(SampleSource source, TextRenderer textRenderer, Looper textRendererLooper) {
        this(new SampleSource[] {source}, textRenderer, textRendererLooper);
    }

    /**
     * Sources and looper are ignored, so onCues is never called, unlike ExoPlayer.
     */
    public TextTrackRenderer(SampleSource[] sources, TextRenderer textRenderer, Looper textRendererLooper) {
        this.textRenderer = textRenderer;
    }
}
