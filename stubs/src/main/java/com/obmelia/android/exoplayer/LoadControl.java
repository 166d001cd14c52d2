// Stand-in for the vendor ExoPlayer fork (not served): buffering policy shared by sample sources.
package com.obmelia.android.exoplayer;

public interface LoadControl {
}
