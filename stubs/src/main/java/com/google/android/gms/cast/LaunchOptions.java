// Stand-in for Google Play services cast (not served): options of Cast.CastApi.launchApplication.
package com.google.android.gms.cast;

public class LaunchOptions {

    private boolean relaunchIfRunning;

    public LaunchOptions() {
    }

    public void setRelaunchIfRunning(boolean relaunchIfRunning) {
        this.relaunchIfRunning = relaunchIfRunning;
    }

    public boolean getRelaunchIfRunning() {
        return relaunchIfRunning;
    }
}
