/*
 * Serializable Gson wrapper for a response carrying a single "url" string.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UrlResponse implements Serializable {
    @SerializedName("url")
    private String url;

    public String getUrl() {
        return url;
    }
}
