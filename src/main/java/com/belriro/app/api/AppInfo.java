/*
 * Gson model holding one identifier string read from "app_id"; AppSettings exposes it as
 * chromecast.
 */
package com.belriro.app.api;

import com.google.gson.annotations.SerializedName;

public class AppInfo {
    @SerializedName("app_id")
    private String appId;

    public String getAppId() {
        return appId;
    }
}
