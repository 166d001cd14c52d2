// Stand-in for Google ExoPlayer 1.x (not served): default DASH track selections.
package com.google.android.exoplayer.dash;

import android.content.Context;

public final class DefaultDashTrackSelector implements DashTrackSelector {

    private DefaultDashTrackSelector() {
    }

    /**
     * The context and both flags are ignored, unlike ExoPlayer, which filters video
     * representations by them.
     */
    public static DefaultDashTrackSelector newVideoInstance(Context context, boolean filterVideoRepresentations,
            boolean filterProtectedHdContent) {
        return new DefaultDashTrackSelector();
    }

    public static DefaultDashTrackSelector newAudioInstance() {
        return new DefaultDashTrackSelector();
    }

    public static DefaultDashTrackSelector newTextInstance() {
        return new DefaultDashTrackSelector();
    }
}
