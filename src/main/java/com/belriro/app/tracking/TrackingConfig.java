/*
 * Serializable Gson model of the tracking setup: a target url, a touch interval, and two
 * TrackingParams sets, one under "open" and one under "others".
 */
package com.belriro.app.tracking;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrackingConfig implements Serializable {

    @SerializedName("url")
    private String url;

    /**
     * Primitive long, so it is 0 when "interval_touch" is absent.
     */
    @SerializedName("interval_touch")
    private long touchInterval;

    /**
     * TrackingParams must stay Serializable, because Java serialization of this class also writes
     * these non-transient fields.
     */
    @SerializedName("open")
    private TrackingParams openSettings;

    @SerializedName("others")
    private TrackingParams othersSettings;

    public String getUrl() {
        return url;
    }

    public long getTouchInterval() {
        return touchInterval;
    }

    public TrackingParams getOpenSettings() {
        return openSettings;
    }

    public TrackingParams getOthersSettings() {
        return othersSettings;
    }
}
