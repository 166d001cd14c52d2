/*
 * Holds one ContentsResponse as passed to the constructor; the field is package-private and is
 * returned unchanged.
 */
package com.belriro.app.network.model;

import com.belriro.app.model.content.ContentsResponse;

public class CategoryWrapper {
    ContentsResponse category;

    public CategoryWrapper(ContentsResponse category) {
        this.category = category;
    }

    public ContentsResponse getCategory() {
        return category;
    }
}
