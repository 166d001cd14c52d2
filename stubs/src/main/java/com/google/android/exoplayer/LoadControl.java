// Stand-in for Google ExoPlayer 1.x (not served): buffering policy shared by sample sources.
package com.google.android.exoplayer;

public interface LoadControl {
}
