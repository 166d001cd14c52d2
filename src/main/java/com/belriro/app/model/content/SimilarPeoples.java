package com.belriro.app.model.content;

import com.google.gson.annotations.SerializedName;
import com.belriro.app.model.People;

import java.io.Serializable;
import java.util.List;

/**
 * The artists similar to an artist, nested in the artist's JSON ("similars").
 */
public class SimilarPeoples implements Serializable {

    @SerializedName("peoples")
    private List<People> peoples;

    public List<People> getPeoples() {
        return peoples;
    }
}
