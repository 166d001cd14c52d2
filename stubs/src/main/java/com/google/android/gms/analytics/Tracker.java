// Stand-in for Google Analytics' Tracker: keeps the fields set on it and logs each hit sent (no network).
package com.google.android.gms.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "GAv4";

    private final Map<String, String> fields = new HashMap<>();

    Tracker(Context context, int configResId) {
        fields.put("&config", String.valueOf(configResId));
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    /** Sends a hit built by HitBuilders: the tracker's fields together with the hit's own. */
    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(fields);
        if (params != null) {
            hit.putAll(params);
        }
        Log.i(TAG, "hit " + hit);
    }
}
