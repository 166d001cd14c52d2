// Stand-in for the vendor ExoPlayer fork (not served): something loaded from a URI, with its parser.
package com.obmelia.android.exoplayer.upstream;

import java.io.IOException;
import java.io.InputStream;

public interface UriLoadable {

    interface Parser<T> {
        T parse(String connectionUrl, InputStream inputStream) throws IOException;
    }
}
