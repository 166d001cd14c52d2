// Stand-in for Google ExoPlayer 1.x (not served): CEA-608 caption renderer.
package com.google.android.exoplayer.text.eia608;

import android.os.Looper;

import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.text.TextRenderer;

public final class Eia608TrackRenderer extends TrackRenderer {

    private final TextRenderer textRenderer;

    /**
     * No captions reach the text renderer here, unlike ExoPlayer.
     */
    public Eia608TrackRenderer(SampleSource source, TextRenderer textRenderer, Looper textRendererLooper) {
        this.textRenderer = textRenderer;
    }
}
