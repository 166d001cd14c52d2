/*
 * One search result parsed by Gson; it holds one of three ids, and any id missing from the JSON
 * keeps -1.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * a json returned by the api
 */
public class SearchHit {

    @SerializedName("score")
    private float score;

    @SerializedName("title")
    private String title;

    @SerializedName("type")
    private String type;

    @SerializedName("main_people")
    private String mainPeople;

    @SerializedName("content_id")
    private int contentId = -1;

    @SerializedName("people_id")
    private int peopleId = -1;

    @SerializedName("playlist_edito_id")
    private int playlistEditoId = -1;

    /**
     * Picks content_id first, then people_id, then playlist_edito_id: with content_id absent and
     * people_id 7 it returns 7, and with all three absent it returns -1. An id of 0 counts as
     * present.
     */
    public int getId() {
        return contentId != -1 ? contentId : peopleId != -1 ? peopleId : playlistEditoId;
    }

    public float getScore() {
        return score;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getMainPeople() {
        return mainPeople;
    }
}
