/*
 * Holds one path string read from the "purchase_path" key.
 */
package com.belriro.app.api;

import com.google.gson.annotations.SerializedName;

public class PurchasePath {
    @SerializedName("purchase_path")
    private String path;

    /**
     * Gives "" instead of null when the key was absent.
     */
    public String getPath() {
        return path == null ? "" : path;
    }
}
