/*
 * Gson wrapper holding a VideoQualities under "video", with per-quality URL helpers that delegate
 * to getUrlForQuality.
 */
package com.belriro.app.api;

import com.google.gson.annotations.SerializedName;
import com.belriro.app.model.content.Stream;

public class VideoSources {
    @SerializedName("video")
    private VideoQualities video;

    public VideoQualities getVideo() {
        return video;
    }

    /**
     * Returns "" when no video object was parsed, but can still return null when the video lacks
     * that quality's key; the medium and high helpers behave the same way.
     */
    public String getLowVideoUrl() {
        if (getVideo() == null) {
            return "";
        } else {
            return getVideo().getUrlForQuality(Stream.Quality.LOW);
        }
    }

    public String getMediumVideoUrl() {
        if (getVideo() == null) {
            return "";
        } else {
            return getVideo().getUrlForQuality(Stream.Quality.MEDIUM);
        }

    }

    public String getHighVideoUrl() {
        if (getVideo() == null) {
            return "";
        } else {
            return getVideo().getUrlForQuality(Stream.Quality.HIGH);
        }
    }
}
