// Stand-in for the vendor ExoPlayer fork (not served): one representation of an adaptation set.
package com.obmelia.android.exoplayer.dash.mpd;

import com.obmelia.android.exoplayer.chunk.Format;

public class Representation {

    public final Format format;

    public Representation(Format format) {
        this.format = format;
    }
}
