/*
 * Plain mutable holder for a card's title, subtitle, image URL and position, with no checks on any
 * value.
 */
package com.belriro.app.ui.view;

public class CardItem {

    private String title;
    private String subtitle;
    private String imageUrl;
    private int position;

    /**
     * Leaves all three strings null and position at 0 until setters fill them.
     */
    public CardItem() {
        // empty
    }

    /**
     * Stores the arguments as given; null strings are accepted.
     */
    public CardItem(String title, String subtitle, String imageUrl, int position) {
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.position = position;
    }

    //region getters and setters

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    //endregion
}
