// Stand-in for the vendor ExoPlayer fork (not served): what a data source is asked to open.
package com.obmelia.android.exoplayer.upstream;

import android.net.Uri;

public class DataSpec {

    public final Uri uri;

    public DataSpec(Uri uri) {
        this.uri = uri;
    }
}
