// Stand-in for Google ExoPlayer 1.x (not served): choice of decoders.
package com.google.android.exoplayer;

public interface MediaCodecSelector {

    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
