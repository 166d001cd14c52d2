/*
 * Heartbeat settings for a streaming session: url, interval and data are copied from a Heartbeat,
 * and the session id is passed in.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

import com.belriro.app.model.content.Heartbeat;

public class StreamInfo {
    @SerializedName("url")
    private String url;
    @SerializedName("interval")
    private int interval = 0;
    @SerializedName("data")
    private String data;
    @SerializedName("session_id")
    private String sessionId;

    public StreamInfo(Heartbeat heartbeat, String sessionId) {
        this.url = heartbeat.getUrl();
        this.interval = heartbeat.getInterval();
        this.data = heartbeat.getData();
        this.sessionId = sessionId;
    }

    /**
     * Missing data or url are returned as "", so callers need no null check; getSessionId, by
     * contrast, returns the session id exactly as it was given.
     */
    public String getData() {
        return data != null ? data : "";
    }

    public String getUrl() {
        return url != null ? url : "";
    }

    public int getInterval() {
        return interval;
    }

    public String getSessionId() {
        return sessionId;
    }
}
