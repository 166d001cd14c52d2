/*
 * Serializable Gson model pairing a tracking id with a downloadable flag; the flag is set only
 * from JSON, while code can also set the id.
 */
package com.belriro.app.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DownloadInfo implements Serializable {

    @SerializedName("tracking_id")
    private long trackingId;

    @SerializedName("is_downloadable")
    private boolean downloadable;

    /**
     * Gson uses this no-argument constructor, so keys absent from the JSON leave 0 and false.
     */
    public DownloadInfo() {
    }

    public DownloadInfo(long trackingId) {
        this.trackingId = trackingId;
    }

    public boolean isDownloadable() {
        return downloadable;
    }

    public long getTrackingId() {
        return trackingId;
    }

    public void setTrackingId(long trackingId) {
        this.trackingId = trackingId;
    }
}
