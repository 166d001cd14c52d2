/*
 * Bundles one page of Content results with its page number and a hasMore flag supplied by the
 * caller. Nothing is computed here.
 */
package com.belriro.app.network.model;

import java.util.List;

import com.belriro.app.model.content.Content;

public class ShowPage {
    private List<Content> shows;
    private int page;
    private boolean hasMore;

    /**
     * The page number comes first in the argument order, before the list, which differs from the
     * field order.
     */
    public ShowPage(int page, List<Content> shows, boolean hasMore) {
        this.shows = shows;
        this.page = page;
        this.hasMore = hasMore;
    }

    public List<Content> getShows() {
        return shows;
    }

    public int getPage() {
        return page;
    }

    public boolean getHasMore() {
        return hasMore;
    }
}
