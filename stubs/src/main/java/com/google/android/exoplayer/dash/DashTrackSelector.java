// Stand-in for Google ExoPlayer 1.x (not served): DASH track selection.
package com.google.android.exoplayer.dash;

public interface DashTrackSelector {
}
