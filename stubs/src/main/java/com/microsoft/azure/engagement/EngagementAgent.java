// Stand-in for the Azure Mobile Engagement agent (SDK not served): the client API the app calls. No engagement
// service runs and nothing leaves the device: each report is written to logcat, the device id is answered on the
// main thread as the real agent's callback is.
package com.microsoft.azure.engagement;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class EngagementAgent {

    private static final String TAG = "EngagementAgent";
    private static final String PREFS = "engagement.agent";
    private static EngagementAgent instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EngagementConfiguration configuration;
    private String currentActivity;

    /** Asynchronous answer of the agent. */
    public interface Callback<T> {
        void onResult(T result);
    }

    private EngagementAgent(Context context) {
        this.context = context;
    }

    public static synchronized EngagementAgent getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new EngagementAgent(app != null ? app : context);
        }
        return instance;
    }

    public void init(EngagementConfiguration configuration) {
        this.configuration = configuration;
        Log.i(TAG, "init");
    }

    public void startActivity(Activity activity, String activityName, Bundle extras) {
        currentActivity = activityName;
        report("startActivity", activityName, extras);
    }

    public void endActivity() {
        report("endActivity", currentActivity, null);
        currentActivity = null;
    }

    public void sendAppInfo(Bundle appInfo) {
        report("appInfo", null, appInfo);
    }

    /** Answers the device id (kept in the agent's preferences) through the callback, on the main thread. */
    public void getDeviceId(final Callback<String> callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("deviceId", id).apply();
        }
        final String deviceId = id;
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(deviceId);
            }
        });
    }

    /** Event report (name, extras), as AnalyticsManager.logAzureEvent calls it. */
    public void c(String name, Bundle extras) {
        report("event", name, extras);
    }

    /** Tag report (name, extras), as AnalyticsManager.logAzureTag calls it. */
    public void b(String name, Bundle extras) {
        report("tag", name, extras);
    }

    /** Alert report (name, extras), as AnalyticsManager.logAzureAlert calls it. */
    public void a(String name, Bundle extras) {
        report("alert", name, extras);
    }

    /** Named start report, as AnalyticsManager.logAzureStart calls it. */
    public void a(String name) {
        report("start", name, null);
    }

    private void report(String kind, String name, Bundle extras) {
        Log.i(TAG, kind + (name != null ? " " + name : "") + (extras != null ? " " + extras : ""));
    }
}
