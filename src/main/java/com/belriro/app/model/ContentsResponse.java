/*
 * Gson wrapper holding the contents key as one ContentsPage; getContents returns null when the key
 * is absent.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;
import com.belriro.app.model.content.ContentsPage;

public class ContentsResponse {

    @SerializedName("contents")
    private ContentsPage contents;

    public ContentsPage getContents() {
        return contents;
    }
}
