/*
 * Carries a Content list plus either a timestamp or a page number and flag, depending on which
 * constructor is used. Fields that the chosen constructor does not set keep their defaults: page
 * 0, flag false, timestamp -1.
 */
package com.belriro.app.network.model;

import java.util.List;

import com.belriro.app.model.content.Content;

public class ShowResponse {
    private int page = 0;
    private boolean flag = false;
    private long timestamp = -1L;
    private List<Content> shows;

    public ShowResponse(long timestamp, List<Content> shows) {
        this.shows = shows;
        this.timestamp = timestamp;
    }

    /**
     * Leaves flag false; the three-argument form is the only one that sets it.
     */
    public ShowResponse(List<Content> shows, int page) {
        this.shows = shows;
        this.page = page;
    }

    public ShowResponse(List<Content> shows, int page, boolean flag) {
        this.shows = shows;
        this.page = page;
        this.flag = flag;
    }

    public List<Content> getShows() {
        return shows;
    }

    public int getPage() {
        return page;
    }

    public boolean getFlag() {
        return flag;
    }
}
