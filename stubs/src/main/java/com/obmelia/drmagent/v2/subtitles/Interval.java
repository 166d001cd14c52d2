// Stand-in for the vendor DRM agent SDK (not served): time span (ms) during which a subtitle is shown.
package com.obmelia.drmagent.v2.subtitles;

public class Interval {

    private final long start;
    private final long end;

    public Interval(long start, long end) {
        this.start = start;
        this.end = end;
    }

    /** True when the interval ends before the given time */
    public boolean before(long time) {
        return end < time;
    }

    public boolean contains(long time) {
        return time >= start && time < end;
    }
}
