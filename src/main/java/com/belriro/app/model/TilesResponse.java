/*
 * Serializable Gson wrapper for tiles and their range; Java serialization succeeds only if the
 * list, each Tile and Range are serializable.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;
import com.belriro.app.model.content.Tile;

import java.io.Serializable;
import java.util.List;

public class TilesResponse implements Serializable {

    @SerializedName("tiles")
    private List<Tile> tiles;
    @SerializedName("range")
    private Range range;

    public List<Tile> getTiles() {
        return tiles;
    }

    public Range getRange() {
        return range;
    }
}
