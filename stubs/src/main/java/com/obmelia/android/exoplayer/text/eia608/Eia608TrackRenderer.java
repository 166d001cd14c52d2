// Stand-in for the vendor ExoPlayer fork (not served): CEA-608 caption renderer.
package com.obmelia.android.exoplayer.text.eia608;

import android.os.Looper;

import com.obmelia.android.exoplayer.SampleSource;
import com.obmelia.android.exoplayer.TrackRenderer;
import com.obmelia.android.exoplayer.text.TextRenderer;

public class Eia608TrackRenderer extends TrackRenderer {

    private final TextRenderer textRenderer;

    public Eia608TrackRenderer(SampleSource source, TextRenderer textRenderer, Looper textRendererLooper) {
        this.textRenderer = textRenderer;
    }
}
