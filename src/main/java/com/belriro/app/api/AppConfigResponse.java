/*
 * Top-level Gson wrapper whose only content is the AppSettings object found under "settings".
 */
package com.belriro.app.api;

import com.google.gson.annotations.SerializedName;

public class AppConfigResponse {

    @SerializedName("settings")
    private AppSettings settings;

    public AppSettings getSettings() {
        return settings;
    }

}
