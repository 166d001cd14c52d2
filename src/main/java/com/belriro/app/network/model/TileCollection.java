/*
 * Groups a page of Module tiles under a collection id and a page number, all set by the
 * constructor. The tile list is stored by reference.
 */
package com.belriro.app.network.model;

import java.util.ArrayList;
import java.util.List;

import com.belriro.app.model.Module;

public class TileCollection {
    private long collectionId;
    private List<Module> tiles;
    private long page;

    public TileCollection(long collectionId, long page, List<Module> tiles) {
        this.collectionId = collectionId;
        this.tiles = tiles;
        this.page = page;
    }

    public List<Module> getTiles() {
        // A null list is replaced by a new empty one on the first call and kept, so callers never
        // receive null and later calls return that same list.
        if (tiles == null) {
            tiles = new ArrayList<>();
        }
        return tiles;
    }

    public long getCollectionId() {
        return collectionId;
    }
}
