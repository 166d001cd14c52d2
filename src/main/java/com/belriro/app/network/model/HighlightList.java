/*
 * Carries a list of Tile highlights, kept by reference exactly as passed to the constructor.
 */
package com.belriro.app.network.model;

import java.util.List;

import com.belriro.app.model.content.Tile;

public class HighlightList {
    private List<Tile> highlights;

    public HighlightList(List<Tile> highlights) {
        this.highlights = highlights;
    }

    public List<Tile> getHighlights() {
        return highlights;
    }
}
