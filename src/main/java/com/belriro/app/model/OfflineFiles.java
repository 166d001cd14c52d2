package com.belriro.app.model;

import com.belriro.app.api.VideoSources;

import java.io.Serializable;

/**
 * Serializable copy of the file URLs of a download, one per quality, copied once at construction.
 */
public class OfflineFiles implements Serializable {
    private String lowQuality;
    private String mediumQuality;
    private String highQuality;

    public OfflineFiles(VideoSources files) {
        if (files != null) {
            this.lowQuality = files.getLowVideoUrl();
            this.mediumQuality = files.getMediumVideoUrl();
            this.highQuality = files.getHighVideoUrl();
        }
    }

    public final String getLowQuality() {
        return lowQuality;
    }

    public final String getMediumQuality() {
        return mediumQuality;
    }

    public final String getHighQuality() {
        return highQuality;
    }
}
