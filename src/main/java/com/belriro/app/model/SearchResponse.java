/*
 * Gson wrapper for a list of search hits and their range.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * a json returned by the api
 */

public class SearchResponse {

    @SerializedName("search")
    private ArrayList<SearchHit> search;

    @SerializedName("range")
    private Range range;

    public ArrayList<SearchHit> getSearch() {
        return search;
    }

    /**
     * Reports 0 instead of failing when the response carried no range.
     */
    public long getTotal() {
        if (range == null) return 0l;
        else return range.getTotal();
    }

}
