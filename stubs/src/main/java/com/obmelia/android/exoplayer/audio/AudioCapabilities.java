// Stand-in for the vendor ExoPlayer fork (not served): audio output capabilities.
package com.obmelia.android.exoplayer.audio;

import android.content.Context;

public class AudioCapabilities {

    private static final AudioCapabilities DEFAULT = new AudioCapabilities();

    public static AudioCapabilities getCapabilities(Context context) {
        return DEFAULT;
    }
}
