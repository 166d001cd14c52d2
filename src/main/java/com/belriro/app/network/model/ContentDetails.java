/*
 * Copies the parts of an ExpandResponse into a serializable holder: its content, people and
 * editorial playlist lists and their counts. A label and a SearchManager.SearchExpand request type
 * are stored alongside them. The lists are stored as the response returns them.
 */
package com.belriro.app.network.model;

import java.io.Serializable;
import java.util.List;

import com.belriro.app.model.ExpandResponse;
import com.belriro.app.model.People;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.content.Content;
import com.belriro.app.network.managers.SearchManager;

public class ContentDetails implements Serializable {
    private String label = "";
    private SearchManager.SearchExpand requestType;
    private List<Content> shows = null;
    private List<People> media = null;
    private List<Playlist> contents = null;
    /**
     * These hold, in order, the total, contents, peoples and editorial-playlist counts copied from
     * the response; -1 remains when the response was null.
     */
    private long firstTimestamp = -1L;
    private long secondTimestamp = -1L;
    private long thirdTimestamp = -1L;
    private long fourthTimestamp = -1L;

    public ContentDetails(ExpandResponse expandResponse, String label, SearchManager.SearchExpand requestType) {
        // When expandResponse is null, the label and request type arguments are ignored as well:
        // label stays "", requestType and all lists stay null, and counts stay -1.
        if (expandResponse != null) {
            this.label = label;
            this.requestType = requestType;
            shows = expandResponse.getContents();
            media = expandResponse.getPeoples();
            contents = expandResponse.getPlaylistsEdito();
            firstTimestamp = expandResponse.getTotalCount();
            secondTimestamp = expandResponse.getContentsCount();
            thirdTimestamp = expandResponse.getPeoplesCount();
            fourthTimestamp = expandResponse.getPlaylistsEditoCount();
        }
    }

    public List<Content> getShows() {
        return shows;
    }

    public List<People> getMedia() {
        return media;
    }

    public List<Playlist> getContents() {
        return contents;
    }

    /**
     * Returns the total count copied from the response, or -1 for an instance built from a null
     * response.
     */
    public long getTotalCount() {
        return firstTimestamp;
    }

    public String getLabel() {
        return label;
    }

    public SearchManager.SearchExpand getRequestType() {
        return requestType;
    }
}
