/*
 * Wraps one string read from the "motif" key; AccountForm and PhoneForm hold these.
 */
package com.belriro.app.api;

import com.google.gson.annotations.SerializedName;

public class Motif {
    @SerializedName("motif")
    private String motif;

    public String getMotif() {
        return motif;
    }
}
