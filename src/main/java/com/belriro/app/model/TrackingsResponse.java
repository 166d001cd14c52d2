package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * a json sent by the api
 */
public class TrackingsResponse {

    /**
     * Stays null when the trackings key is absent.
     */
    @SerializedName("trackings")
    private List<TrackingId> trackings;

    public List<TrackingId> getTrackings() {
        return trackings;
    }
}
