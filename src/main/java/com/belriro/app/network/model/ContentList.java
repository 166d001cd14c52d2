/*
 * Carries a Playlist list in a package-private field, kept by reference exactly as passed to the
 * constructor.
 */
package com.belriro.app.network.model;

import java.util.List;

import com.belriro.app.model.Playlist;

public class ContentList {
    List<Playlist> contents;

    public ContentList(List<Playlist> contents) {
        this.contents = contents;
    }

    public List<Playlist> getContents() {
        return contents;
    }
}
