package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * a json used by a request body
 */
public class TitleBody {

    /**
     * Final and set only in the constructor. Gson writes it under "title" in the request body.
     */
    @SerializedName("title")
    private final String title;

    // constructor
    public TitleBody(String myTitle) {
        title = myTitle;
    }

}
