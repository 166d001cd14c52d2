// Stand-in for Google ExoPlayer 1.x (not served): a DASH manifest (static, one period).
package com.google.android.exoplayer.dash.mpd;

import java.util.ArrayList;
import java.util.List;

public class MediaPresentationDescription {

    public final boolean dynamic;
    public final UtcTimingElement utcTiming;
    private final List<Period> periods = new ArrayList<>();

    public MediaPresentationDescription() {
        dynamic = false;
        utcTiming = null;
        periods.add(new Period());
    }

    public Period getPeriod(int index) {
        return periods.get(index);
    }
}
