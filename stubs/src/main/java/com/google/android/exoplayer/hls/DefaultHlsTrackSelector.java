// Stand-in for Google ExoPlayer 1.x (not served): default HLS variant selections.
package com.google.android.exoplayer.hls;

import android.content.Context;

public final class DefaultHlsTrackSelector implements HlsTrackSelector {

    private DefaultHlsTrackSelector() {
    }

    /**
     * The context is ignored, whereas ExoPlayer uses it to filter variants.
     */
    public static DefaultHlsTrackSelector newDefaultInstance(Context context) {
        return new DefaultHlsTrackSelector();
    }

    public static DefaultHlsTrackSelector newAudioInstance() {
        return new DefaultHlsTrackSelector();
    }

    public static DefaultHlsTrackSelector newSubtitleInstance() {
        return new DefaultHlsTrackSelector();
    }
}
