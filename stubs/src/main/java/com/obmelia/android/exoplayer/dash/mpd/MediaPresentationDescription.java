// Stand-in for the vendor ExoPlayer fork (not served): a DASH manifest.
package com.obmelia.android.exoplayer.dash.mpd;

import java.util.ArrayList;
import java.util.List;

public class MediaPresentationDescription {

    private final List<Period> periods = new ArrayList<>();

    public MediaPresentationDescription() {
        periods.add(new Period());
    }

    public Period getPeriod(int index) {
        return periods.get(index);
    }
}
