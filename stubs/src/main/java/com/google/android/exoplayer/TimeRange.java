// Stand-in for Google ExoPlayer 1.x (not served): range of available media times.
package com.google.android.exoplayer;

public interface TimeRange {
}
