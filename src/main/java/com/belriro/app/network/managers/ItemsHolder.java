/*
 * Wraps a list of Content and returns the same list it was given, without copying it.
 */
package com.belriro.app.network.managers;

import com.belriro.app.model.content.Content;

import java.util.List;

public class ItemsHolder {
    List<Content> items;

    public ItemsHolder(List<Content> items) {
        this.items = items;
    }

    public List<Content> getItems() {
        return items;
    }
}
