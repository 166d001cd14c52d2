// Stand-in for Google ExoPlayer 1.x (not served): an adaptation set of a DASH period.
package com.google.android.exoplayer.dash.mpd;

public class AdaptationSet {

    public static final int TYPE_UNKNOWN = -1;
    public static final int TYPE_VIDEO = 0;

    public final int type;
    private final boolean contentProtected;

    public AdaptationSet(int type, boolean contentProtected) {
        this.type = type;
        this.contentProtected = contentProtected;
    }

    public boolean hasContentProtection() {
        return contentProtected;
    }
}
