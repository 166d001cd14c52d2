/*
 * Wraps a single ContentsResponse category in a package-private field, holding the reference given
 * to the constructor.
 */
package com.belriro.app.network.model;

import com.belriro.app.model.content.ContentsResponse;

public class CategoryRef {
    ContentsResponse category;

    public CategoryRef(ContentsResponse category) {
        this.category = category;
    }

    public ContentsResponse getCategory() {
        return category;
    }
}
