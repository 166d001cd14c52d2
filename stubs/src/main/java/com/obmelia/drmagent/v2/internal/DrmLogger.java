// Stand-in for the vendor DRM agent SDK (not served): the agent's logger and its HTTP settings.
package com.obmelia.drmagent.v2.internal;

import android.util.Log;

public class DrmLogger {

    public static int connectTimeoutSeconds = 30;
    public static int readTimeoutSeconds = 30;

    public static String getUserAgent() {
        return "DRMAgent";
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, message);
    }

    public static void logError(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
