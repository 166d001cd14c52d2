/*
 * Holds one People reference as passed to the constructor, with no null check.
 */
package com.belriro.app.network.model;

import com.belriro.app.model.People;

public class MediaWrapper {
    private People media;

    public MediaWrapper(People media) {
        this.media = media;
    }

    public People getMedia() {
        return media;
    }
}
