/*
 * Wraps a single Playlist passed to the constructor, kept in a private field.
 */
package com.belriro.app.network.model;

import com.belriro.app.model.Playlist;

public class ContentRef {
    private Playlist content;

    public ContentRef(Playlist content) {
        this.content = content;
    }
}
