/*
 * Gson wrapper that returns a response's "uniqid" string unchanged.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

public class UniqIdResponse {
    @SerializedName("uniqid")
    private String uniqid;

    public String getUniqid() {
        return uniqid;
    }
}
