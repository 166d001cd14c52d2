/*
 * Gson model holding only a subtitle id from "subtitle_id"; one element of
 * SubtitleLanguage.getTypes.
 */
package com.belriro.app.api;

import com.google.gson.annotations.SerializedName;

public class SubtitleType {

    @SerializedName("subtitle_id")
    private String subtitleId;

    public SubtitleType() {
    }

    public String getSubtitleId() {
        return subtitleId;
    }
}
