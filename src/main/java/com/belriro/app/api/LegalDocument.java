/*
 * Holds one HTML string read from the "html" key.
 */
package com.belriro.app.api;

import com.google.gson.annotations.SerializedName;

public class LegalDocument {
    @SerializedName("html")
    private String html;

    /**
     * Returns "" rather than null when the key was absent.
     */
    public String getHtml() {
        return html != null ? html : "";
    }
}
