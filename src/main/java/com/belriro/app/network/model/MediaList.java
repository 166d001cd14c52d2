/*
 * Carries a People list by reference in a private field, returned unchanged by getMediaList.
 */
package com.belriro.app.network.model;

import java.util.List;

import com.belriro.app.model.People;

public class MediaList {
    private List<People> mediaList;

    public MediaList(List<People> mediaList) {
        this.mediaList = mediaList;
    }

    public List<People> getMediaList() {
        return mediaList;
    }
}
