/*
 * Wraps a People list as passed to the constructor; no copy or null check is made, and the getter
 * returns it directly.
 */
package com.belriro.app.network.model;

import java.util.List;

import com.belriro.app.model.People;

public class MediaListResponse {
    private List<People> mediaList;

    public MediaListResponse(List<People> mediaList) {
        this.mediaList = mediaList;
    }

    public List<People> getMediaList() {
        return mediaList;
    }
}
