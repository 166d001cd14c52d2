/*
 * Gson wrapper that exposes a response's "controls" object as an EmptyMarker.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

import com.belriro.app.api.EmptyMarker;

public class ControlsResponse {
    @SerializedName("controls")
    private EmptyMarker controls;

    public EmptyMarker getControls() {
        return controls;
    }
}
