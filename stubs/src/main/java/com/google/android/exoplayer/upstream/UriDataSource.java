// Stand-in for Google ExoPlayer 1.x (not served): a source of bytes that has a URI.
package com.google.android.exoplayer.upstream;

public interface UriDataSource extends DataSource {
}
