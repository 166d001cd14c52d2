/*
 * Gson wrapper for a peoples list plus its Range; ExpandResponse reads both for its people counts.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PeoplesResponse {

    @SerializedName("peoples")
    private List<People> peoples;
    @SerializedName("range")
    private Range range;

    public List<People> getPeoples() {
        return peoples;
    }

    public Range getRange() {
        return range;
    }
}
