/*
 * Gson wrapper for a list of similar Content items and their Range; each is null when its key is
 * missing.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;
import com.belriro.app.model.content.Content;

import java.util.List;

public class SimilarsResponse {

    @SerializedName("similars")
    private List<Content> similars;

    @SerializedName("range")
    private Range range;

    public List<Content> getSimilars() {
        return similars;
    }

    public Range getRange() {
        return range;
    }
}
