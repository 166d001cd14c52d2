package com.belriro.app.model.content;

import com.google.gson.annotations.SerializedName;
import com.belriro.app.model.Range;

import java.io.Serializable;
import java.util.List;

/**
 * A page of contents nested in another answer (a playlist's, an artist's or a search result's contents).
 */
public class ContentsPage implements Serializable {

    @SerializedName("contents")
    private List<Content> contents;
    @SerializedName("range")
    private Range range;

    public List<Content> getContents() {
        return contents;
    }

    public Range getRange() {
        return range;
    }
}
