/*
 * Top-level Gson wrapper whose only content is the ConsentSettings found under "settings".
 */
package com.belriro.app.api;

import com.google.gson.annotations.SerializedName;

public class SettingsResponse {
    @SerializedName("settings")
    private ConsentSettings settings;

    public ConsentSettings getSettings() {
        return settings;
    }
}
