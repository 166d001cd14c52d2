// Stand-in for the vendor ExoPlayer fork (not served): text renderer.
package com.obmelia.android.exoplayer.text;

import android.os.Looper;

import com.obmelia.android.exoplayer.SampleSource;
import com.obmelia.android.exoplayer.TrackRenderer;

public class TextTrackRenderer extends TrackRenderer {

    private final TextRenderer textRenderer;

    public TextTrackRenderer(SampleSource source, TextRenderer textRenderer, Looper textRendererLooper) {
        this.textRenderer = textRenderer;
    }
}
