/*
 * Search entry built either from a SearchHit or from a title and type alone.
 */
package com.belriro.app.model;

public class SearchItem {
    private int id = -1;
    private float score = 0;
    private String title = "";
    private String type = "";
    private String mainPeople = "";

    /**
     * Copies the hit's values as they are, so a null title, type or mainPeople replaces the
     * empty-string default.
     */
    public SearchItem(SearchHit searchHit) {
        this.id = searchHit.getId();
        this.score = searchHit.getScore();
        this.title = searchHit.getTitle();
        this.type = searchHit.getType();
        this.mainPeople = searchHit.getMainPeople();
    }

    /**
     * Leaves id at -1, score at 0 and mainPeople empty.
     */
    public SearchItem(String title, String type) {
        this.title = title;
        this.type = type;
    }

    public int getId() {
        return id;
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
