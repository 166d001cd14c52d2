/*
 * Serializable Gson model of one video's URLs: a base "url" plus one URL for each quality level,
 * chosen through getUrlForQuality.
 */
package com.belriro.app.api;

import com.google.gson.annotations.SerializedName;
import com.belriro.app.model.content.Stream;

import java.io.Serializable;

public class VideoQualities implements Serializable {
    @SerializedName("url")
    private String url;

    @SerializedName("low")
    private String low;

    @SerializedName("medium")
    private String medium;

    @SerializedName("high")
    private String high;

    /**
     * Maps LOW, MEDIUM and HIGH to their fields and sends any other Stream.Quality constant to
     * medium. A null quality throws NullPointerException at the switch. The result is null when
     * that quality's key was absent.
     */
    public String getUrlForQuality(Stream.Quality quality) {
        String result;

        switch (quality) {
            case LOW:
                result = low;
                break;
            case MEDIUM:
                result = medium;
                break;
            case HIGH:
                result = high;
                break;
            default:
                result = medium;
        }

        return result;
    }

    public String getUrl() {
        return url;
    }
}
