package com.belriro.app.model.api;

import com.google.gson.annotations.SerializedName;

/**
 * The player-log settings of a download ("playerlog" in the JSON).
 */
public class PlayerLogResponse {
    @SerializedName("url")
    private String url;
    @SerializedName("token")
    private String token;
    @SerializedName("version")
    private int version;

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }

    public int getVersion() {
        return version;
    }
}
