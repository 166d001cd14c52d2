// Stand-in for Google ExoPlayer 1.x (not served): renderer for an empty slot.
package com.google.android.exoplayer;

public final class DummyTrackRenderer extends TrackRenderer {
}
