// Stand-in for the vendor ExoPlayer fork (not served): a renderer of one track type (renders nothing).
package com.obmelia.android.exoplayer;

public abstract class TrackRenderer {
}
