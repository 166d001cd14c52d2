/*
 * Holds a Playlist list by reference in a private field, returned unchanged by getContents without
 * any copy.
 */
package com.belriro.app.network.model;

import java.util.List;

import com.belriro.app.model.Playlist;

public class ContentSet {
    private List<Playlist> contents;

    public ContentSet(List<Playlist> contents) {
        this.contents = contents;
    }

    public List<Playlist> getContents() {
        return contents;
    }
}
