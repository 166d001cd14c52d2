// Stand-in for Google ExoPlayer 1.x (not served): source of a single sample (e.g. a side-loaded subtitle file).
package com.google.android.exoplayer;

import android.net.Uri;

import com.google.android.exoplayer.upstream.DataSource;

public class SingleSampleSource implements SampleSource {

    private final Uri uri;
    private final MediaFormat format;

    public SingleSampleSource(Uri uri, DataSource dataSource, MediaFormat format) {
        this.uri = uri;
        this.format = format;
    }
}
