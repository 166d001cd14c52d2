/*
 * Pairs a free-form ref_type string with a ref_id; with no getters, only Gson serialization of the
 * fields exposes them.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

public class RefBody {

    @SerializedName("ref_type")
    private String refType;

    @SerializedName("ref_id")
    private long refId;

    //Constructor
    public RefBody(String refType, long refId) {
        this.refType = refType;
        this.refId = refId;
    }
}
