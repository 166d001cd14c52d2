/*
 * Carries a list of Playlist contents by reference, so changes made to that list elsewhere show
 * through getContents.
 */
package com.belriro.app.network.model;

import java.util.List;

import com.belriro.app.model.Playlist;

public class ContentBundle {
    List<Playlist> contents;

    public ContentBundle(List<Playlist> contents) {
        this.contents = contents;
    }

    public List<Playlist> getContents() {
        return contents;
    }
}
