// Stand-in for the vendor ExoPlayer fork (not served): what a decoder supports.
package com.obmelia.android.exoplayer;

public class DecoderInfo {

    public final boolean adaptive;

    public DecoderInfo(boolean adaptive) {
        this.adaptive = adaptive;
    }
}
