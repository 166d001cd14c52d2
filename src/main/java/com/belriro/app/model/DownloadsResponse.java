/*
 * Gson wrapper whose "downloads" key holds a single Download object, not a list.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

public class DownloadsResponse {
    @SerializedName("downloads")
    private Download downloads;

    public Download getDownloads() {
        return downloads;
    }
}
