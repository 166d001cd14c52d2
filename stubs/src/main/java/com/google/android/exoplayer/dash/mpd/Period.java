// Stand-in for Google ExoPlayer 1.x (not served): a period of a DASH manifest.
package com.google.android.exoplayer.dash.mpd;

import java.util.ArrayList;
import java.util.List;

public class Period {

    public final List<AdaptationSet> adaptationSets = new ArrayList<>();
}
