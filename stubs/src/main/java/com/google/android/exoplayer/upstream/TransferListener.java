// Stand-in for Google ExoPlayer 1.x (not served): observer of data transfers.
package com.google.android.exoplayer.upstream;

public interface TransferListener {
}
