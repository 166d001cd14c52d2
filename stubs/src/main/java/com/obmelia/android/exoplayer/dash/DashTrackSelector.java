// Stand-in for the vendor ExoPlayer fork (not served): DASH track selection.
package com.obmelia.android.exoplayer.dash;

public interface DashTrackSelector {
}
