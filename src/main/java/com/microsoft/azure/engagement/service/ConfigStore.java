/*
 * Builds an EngagementConfiguration from the private "engagement.conf" shared preferences: the
 * device ID, the connection string and four location-report flags. It reads the context from
 * AppContextHolder, so AppContextHolder.init must have run before the first call.
 */
package com.microsoft.azure.engagement.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.microsoft.azure.engagement.EngagementConfiguration;

public final class ConfigStore {
    /**
     * Loads the configuration from shared preferences.
     *
     * @return The configuration read from preferences, with default values
     * for missing entries.
     */
    public static EngagementConfiguration loadConfig() {
        Context context = AppContextHolder.getContext();

        SharedPreferences preferences = context.getSharedPreferences("engagement.conf", Context.MODE_PRIVATE);

        EngagementConfiguration config = new EngagementConfiguration();
        // Missing string entries become null and missing flags become false, so an empty
        // preferences file yields a configuration with nothing set and every location report off.
        config.setDeviceId(preferences.getString("engagement:deviceId", null));
        config.setConnectionString(preferences.getString("connectionString", null));
        config.setLazyAreaLocationReport(preferences.getBoolean("engagement:locationReport:lazyArea", false));
        config.setRealtimeLocationReport(preferences.getBoolean("engagement:locationReport:realTime", false));
        config.setFineRealtimeLocationReport(preferences.getBoolean("engagement:locationReport:realTime:fine", false));
        config.setBackgroundRealtimeLocationReport(preferences.getBoolean("engagement:locationReport:realTime:background", false));
        return config;
    }
}
