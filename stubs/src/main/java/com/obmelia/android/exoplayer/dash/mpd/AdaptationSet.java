// Stand-in for the vendor ExoPlayer fork (not served): an adaptation set of a DASH period.
package com.obmelia.android.exoplayer.dash.mpd;

import java.util.ArrayList;
import java.util.List;

public class AdaptationSet {

    public final List<Representation> representations = new ArrayList<>();
}
