// Stand-in for Google ExoPlayer 1.x (not served): parser of timed metadata.
package com.google.android.exoplayer.metadata;

public interface MetadataParser<T> {
}
