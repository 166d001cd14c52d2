// Stand-in for Google ExoPlayer 1.x (not served): something loaded from a URI, with its parser.
package com.google.android.exoplayer.upstream;

import java.io.IOException;
import java.io.InputStream;

public interface UriLoadable {

    interface Parser<T> {
        T parse(String connectionUrl, InputStream inputStream) throws IOException;
    }
}
