/*
 * Wraps an expanded search result made of three sections, peoples, contents and playlists_edito,
 * each carrying its own Range. Methods choose the section matching a SearchExpand value or combine
 * all three. All three sections must be present, because every accessor dereferences them without
 * a null check.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.ContentsPage;
import com.belriro.app.network.managers.SearchManager.SearchExpand;

import java.util.List;

/**
 * a json returned by the api
 */
public class ExpandResponse {

    /**
     * EXPAND_PEOPLE and EXPAND_PLAYLIST pick their own range; any other value, EXPAND_CONTENT
     * included, falls through to the contents range. A null type throws NullPointerException at
     * the switch.
     */
    public Range getRangeFor(SearchExpand type) {
        switch (type) {
            case EXPAND_PEOPLE:
                return peoples.getRange();
            case EXPAND_PLAYLIST:
                return playlistsEdito.getRange();
        }
        return contents.getRange();
    }

    /**
     * Counts the items actually in this response, not range totals: the default case sums all
     * three lists, so 3 contents, 2 playlists and 1 people give 6, whereas getTotalCount adds the
     * three Range totals.
     */
    public long countFor(SearchExpand type) {
        switch (type) {
            case EXPAND_CONTENT:
                return contents.getContents().size();
            case EXPAND_PEOPLE:
                return peoples.getPeoples().size();
            case EXPAND_PLAYLIST:
                return playlistsEdito.getPlaylistsOrEdito().size();
            default:
                return contents.getContents().size() + playlistsEdito.getPlaylistsOrEdito().size() + peoples.getPeoples().size();
        }
    }

    @SerializedName("peoples")
    private PeoplesResponse peoples;

    @SerializedName("contents")
    private ContentsPage contents;

    @SerializedName("playlists_edito")
    private PlaylistsPage playlistsEdito;

    public List<Content> getContents() {
        return contents.getContents();
    }

    public List<People> getPeoples() {
        return peoples.getPeoples();
    }

    public List<Playlist> getPlaylistsEdito() {
        return playlistsEdito.getPlaylistsOrEdito();
    }

    public long getPlaylistsEditoCount() {
        return playlistsEdito.getRange().getTotal();
    }

    public long getTotalCount() {
        return getPlaylistsEditoCount() + getContentsCount() + getPeoplesCount();
    }

    public long getContentsCount() {
        return contents.getRange().getTotal();
    }

    public long getPeoplesCount() {
        return peoples.getRange().getTotal();
    }
}
