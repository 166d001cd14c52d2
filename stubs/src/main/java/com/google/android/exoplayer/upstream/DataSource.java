// Stand-in for Google ExoPlayer 1.x (not served): a source of bytes.
package com.google.android.exoplayer.upstream;

public interface DataSource {
}
