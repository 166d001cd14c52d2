// Stand-in for the vendor ExoPlayer fork (not served): default DASH track selections.
package com.obmelia.android.exoplayer.dash;

import android.content.Context;

public class DefaultDashTrackSelector implements DashTrackSelector {

    private DefaultDashTrackSelector() {
    }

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
