package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The paging part of a list answer ("range" in the JSON): where the page starts, how many
 * items were asked for and how many the whole list holds.
 */
public class Range implements Serializable {

    @SerializedName("offset")
    private long offset;
    @SerializedName("limit")
    private long limit;
    @SerializedName("count")
    private long count;
    @SerializedName("start")
    private long start;
    @SerializedName("end")
    private long end;
    @SerializedName("total")
    private long total;

    public long getOffset() {
        return offset;
    }

    public long getLimit() {
        return limit;
    }

    public long getCount() {
        return count;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    public long getTotal() {
        return total;
    }
}
