package com.belriro.app.network.model;

import java.util.ArrayList;
import java.util.List;

import com.belriro.app.model.Module;

public class TileCollection {
    private long startTimestamp;
    private List<Module> tiles;
    private long endTimestamp;

    public TileCollection(long startTimestamp, long endTimestamp, List<Module> tiles) {
        this.startTimestamp = startTimestamp;
        this.tiles = tiles;
        this.endTimestamp = endTimestamp;
    }

    /**
     * A null list is replaced once with a stored empty list. Later callers share and can modify
     * that same list.
     */
    public List<Module> getTiles() {
        if (tiles == null) {
            tiles = new ArrayList<>();
        }
        return tiles;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }
}
