// Stand-in for Google Analytics (play-services-analytics, not served): GoogleAnalytics.getInstance/newTracker.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /** A tracker configured by the given XML resource (R.xml.global_tracker). */
    public Tracker newTracker(int configResId) {
        return new Tracker(context, configResId);
    }
}
