/*
 * Holds one Content show as passed to the constructor, with no null check.
 */
package com.belriro.app.network.model;

import com.belriro.app.model.content.Content;

public class ShowWrapper {
    private Content show;

    public ShowWrapper(Content show) {
        this.show = show;
    }

    public Content getShow() {
        return show;
    }
}
