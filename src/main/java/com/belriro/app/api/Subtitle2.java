/*
 * Serializable Gson model of one subtitle: an id read from "subtitle_id" and a url read from
 * "url". Code can replace the id, but the url comes only from JSON.
 */
package com.belriro.app.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Subtitle2 implements Serializable {

    @SerializedName("subtitle_id")
    private String subtitleId;

    @SerializedName("url")
    private String url;

    public Subtitle2() {

    }

    public String getSubtitleId() {
        return subtitleId;
    }

    public void setSubtitleId(String subtitleId) {
        this.subtitleId = subtitleId;
    }

    public String getUrl() {
        return url;
    }
}
