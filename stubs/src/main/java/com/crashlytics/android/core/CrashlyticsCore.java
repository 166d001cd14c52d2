// Stand-in for Crashlytics' core kit (not served): log and logException write to logcat; no report is uploaded.
package com.crashlytics.android.core;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class CrashlyticsCore extends Kit {

    private static final String TAG = "CrashlyticsCore";
    private static volatile CrashlyticsCore instance;

    private final boolean disabled;

    CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    /** The core kit started through Fabric.with, or a default one when none was started. */
    public static CrashlyticsCore getInstance() {
        if (instance == null) {
            synchronized (CrashlyticsCore.class) {
                if (instance == null) {
                    instance = new CrashlyticsCore(false);
                }
            }
        }
        return instance;
    }

    /** Started by Fabric.with (through the Crashlytics kit): this core becomes the current one. */
    @Override
    public void onStart(android.content.Context context) {
        instance = this;
    }

    public void log(String message) {
        if (!disabled) {
            Log.i(TAG, message);
        }
    }

    public void logException(Throwable throwable) {
        if (!disabled) {
            Log.w(TAG, "non-fatal", throwable);
        }
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
