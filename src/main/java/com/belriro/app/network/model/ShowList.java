/*
 * Carries a Content list by reference, returned unchanged by getShows without any copy.
 */
package com.belriro.app.network.model;

import java.util.List;

import com.belriro.app.model.content.Content;

public class ShowList {
    private List<Content> shows;

    public ShowList(List<Content> shows) {
        this.shows = shows;
    }

    public List<Content> getShows() {
        return shows;
    }
}
