/*
 * Holds one Playlist content in a final field that is assigned once by the constructor.
 */
package com.belriro.app.network.model;

import com.belriro.app.model.Playlist;

public class ContentWrapper {
    private final Playlist content;

    public ContentWrapper(Playlist content) {
        this.content = content;
    }

    public Playlist getContent() { return content; }
}
