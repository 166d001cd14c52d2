// Stand-in for Google ExoPlayer 1.x (not served): manifest loader. It fetches nothing: singleLoad hands the parser's
// manifest (parsed from no data) to the callback on the given looper.
package com.google.android.exoplayer.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer.upstream.UriDataSource;
import com.google.android.exoplayer.upstream.UriLoadable;

import java.io.IOException;

public class ManifestFetcher<T> {

    public interface ManifestCallback<T> {
        void onSingleManifest(T manifest);

        void onSingleManifestError(IOException e);
    }

    private final String manifestUri;
    private final UriLoadable.Parser<T> parser;
    private long manifestLoadCompleteTimestamp;

    public ManifestFetcher(String manifestUri, UriDataSource uriDataSource, UriLoadable.Parser<T> parser) {
        this.manifestUri = manifestUri;
        this.parser = parser;
    }

    public void singleLoad(Looper callbackLooper, final ManifestCallback<T> callback) {
        new Handler(callbackLooper).post(new Runnable() {
            @Override
            public void run() {
                T manifest;
                try {
                    // The parser gets a null stream here, whereas ExoPlayer's fetcher downloads
                    // the manifest URI and parses its bytes.
                    manifest = parser.parse(manifestUri, null);
                } catch (IOException e) {
                    callback.onSingleManifestError(e);
                    return;
                }
                manifestLoadCompleteTimestamp = SystemClock.elapsedRealtime();
                callback.onSingleManifest(manifest);
            }
        });
    }

    public long getManifestLoadCompleteTimestamp() {
        return manifestLoadCompleteTimestamp;
    }
}
