package com.belriro.app.network.model;

import java.util.ArrayList;

import com.belriro.app.model.SearchHit;
import com.belriro.app.model.SearchItem;
import com.belriro.app.model.SearchResponse;

/**
 * Holds the search result total. Only the flag constructor sets the flag to true.
 */
public class ContentPage {
    private ArrayList<SearchItem> contents = new ArrayList<>();
    private long total = 0L;
    private String label = "";
    private boolean flag = false;

    /**
     * searchResponse must be non-null. A null hit list leaves contents empty.
     */
    public ContentPage(String label, SearchResponse searchResponse) {
        total = searchResponse.getTotal();
        this.label = label;

        if (searchResponse.getSearch() != null) {
            for (SearchHit hit : searchResponse.getSearch()) {
                contents.add(new SearchItem(hit));
            }
        }
    }

    /**
     * Contents stay empty and total stays 0 with this constructor.
     */
    public ContentPage(String label, boolean flag) {
        this.label = label;
        this.flag = flag;
    }

    public ArrayList<SearchItem> getContents() {
        return contents;
    }

    public long getTotal() {
        return total;
    }

    public boolean getFlag() {
        return flag;
    }
}
