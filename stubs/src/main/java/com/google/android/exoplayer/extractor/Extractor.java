// Stand-in for Google ExoPlayer 1.x (not served): a container format reader.
package com.google.android.exoplayer.extractor;

public interface Extractor {
}
