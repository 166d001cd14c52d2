// Stand-in for Google ExoPlayer 1.x (not served): audio output capabilities.
package com.google.android.exoplayer.audio;

import android.content.Context;

public class AudioCapabilities {

    private static final AudioCapabilities DEFAULT = new AudioCapabilities();

    public static AudioCapabilities getCapabilities(Context context) {
        return DEFAULT;
    }
}
