/*
 * Pairs a Content list, kept by reference, with a boolean flag whose meaning is set by the caller;
 * both are fixed by the constructor.
 */
package com.belriro.app.network.model;

import java.util.List;

import com.belriro.app.model.content.Content;

public class ShowListFlagged {
    private List<Content> shows;
    private boolean flag;

    public ShowListFlagged(List<Content> shows, boolean flag) {
        this.shows = shows;
        this.flag = flag;
    }

    public List<Content> getShows() {
        return shows;
    }

    public boolean getFlag() {
        return flag;
    }
}
