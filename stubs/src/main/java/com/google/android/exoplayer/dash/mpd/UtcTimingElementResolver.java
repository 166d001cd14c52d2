// Stand-in for Google ExoPlayer 1.x (not served): resolves a UTCTiming element; nothing is fetched, so the
// timing is reported unresolved on the main looper.
package com.google.android.exoplayer.dash.mpd;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer.upstream.UriDataSource;

import java.io.IOException;

public final class UtcTimingElementResolver {

    public interface UtcTimingCallback {
        void onTimestampResolved(UtcTimingElement utcTiming, long elapsedRealtimeOffset);

        void onTimestampError(UtcTimingElement utcTiming, IOException e);
    }

    public static void resolveTimingElement(UriDataSource uriDataSource, final UtcTimingElement timingElement,
            long timingElementElapsedRealtime, final UtcTimingCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onTimestampError(timingElement, new IOException("Timing not available"));
            }
        });
    }
}
