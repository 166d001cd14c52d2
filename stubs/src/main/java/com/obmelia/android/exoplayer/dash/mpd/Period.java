// Stand-in for the vendor ExoPlayer fork (not served): a period of a DASH manifest.
package com.obmelia.android.exoplayer.dash.mpd;

import java.util.ArrayList;
import java.util.List;

public class Period {

    public final List<AdaptationSet> adaptationSets = new ArrayList<>();
}
