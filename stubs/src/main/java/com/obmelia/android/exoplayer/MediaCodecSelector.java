// Stand-in for the vendor ExoPlayer fork (not served): choice of decoders.
package com.obmelia.android.exoplayer;

public interface MediaCodecSelector {

    MediaCodecSelector DEFAULT = new MediaCodecSelector() {
    };
}
