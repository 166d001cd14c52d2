package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * a json sent by the api
 */
public class TrackingId implements Serializable {
    @SerializedName("tracking_id")
    private long trackingId;

    /**
     * Boxes the primitive, so it is never null. The value is 0 when tracking_id is absent.
     */
    public Long getTrackingId() {
        return trackingId;
    }

}
