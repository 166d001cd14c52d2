// Stand-in for the vendor ExoPlayer fork (not served): manifest loader. It fetches nothing: singleLoad hands the parser's
// manifest (parsed from no data) to the callback on the given looper.
package com.obmelia.android.exoplayer.util;

import android.os.Handler;
import android.os.Looper;

import com.obmelia.android.exoplayer.upstream.HttpDataSource;
import com.obmelia.android.exoplayer.upstream.UriLoadable;

import java.io.IOException;

public class ManifestFetcher<T> {

    public interface ManifestCallback<T> {
        void onSingleManifest(T manifest);

        void onSingleManifestError(IOException e);
    }

    public interface EventListener {
        void onManifestRefreshStarted();

        void onManifestRefreshed();

        void onManifestError(IOException e);
    }

    private final String manifestUri;
    private final UriLoadable.Parser<T> parser;

    public ManifestFetcher(String manifestUri, HttpDataSource dataSource, UriLoadable.Parser<T> parser,
            Handler eventHandler, EventListener eventListener) {
        this.manifestUri = manifestUri;
        this.parser = parser;
    }

    public void singleLoad(Looper callbackLooper, final ManifestCallback<T> callback) {
        new Handler(callbackLooper).post(new Runnable() {
            @Override
            public void run() {
                T manifest;
                try {
                    manifest = parser.parse(manifestUri, null);
                } catch (IOException e) {
                    callback.onSingleManifestError(e);
                    return;
                }
                callback.onSingleManifest(manifest);
            }
        });
    }
}
