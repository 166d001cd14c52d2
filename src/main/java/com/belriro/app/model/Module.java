/*
 * Gson model of a page module with an id, a title, a layout type string and its tiles. The is*
 * methods each test the type string against one fixed layout name.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Module implements Serializable {
    @SerializedName("module_id")
    private long moduleId;
    @SerializedName("title")
    private String title;
    @SerializedName("type")
    private String type;
    @SerializedName("tiles")
    private TilesResponse tiles;

    public long getModuleId() {
        return moduleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public TilesResponse getTiles() {
        return tiles;
    }

    /**
     * Each check is an exact, case-sensitive match, so at most one of these methods returns true
     * for a given type.
     */
    public boolean isCarousel() {
        return type.equals("module_carousel");
    }

    public boolean isSingleLine() {
        return type.equals("module_single_line");
    }

    public boolean isTwoLine() {
        return type.equals("module_two_line");
    }

    public boolean isGrid() {
        return type.equals("module_grid");
    }

    public boolean isGridLight() {
        return type.equals("module_gridlight");
    }
}
