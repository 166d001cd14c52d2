/*
 * Gson model of a collection returned by the API, holding an id, a name, a description, a type
 * string and its artworks. The getters replace missing text with empty strings and map the type
 * string onto a small enum.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

import com.brarolix.wedownloadmanager.utils.CommonUtils;
import com.belriro.app.model.content.Happening;

import java.io.Serializable;

public class Collection implements Serializable {
    @SerializedName("collection_id")
    private long collectionId;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    @SerializedName("type")
    private String type;
    @SerializedName("artworks")
    private Happening artworks;

    public long getCollectionId() {
        return collectionId;
    }

    /**
     * Stores "" on the first call, so later calls and the field agree and a null from JSON never
     * reaches callers.
     */
    public String getName() {
        if (name == null) {
            name = "";
        }
        return name;
    }

    public String getDescription() {
        if (description == null) {
            description = "";
        }
        return description;
    }

    /**
     * "event" gives EVENT and "genre" gives GENRE; any other text, including a different case such
     * as "Event", gives UNKNOWN.
     */
    public ContentType getContentType() {
        if (CommonUtils.isBlank(type)) {
            return ContentType.UNKNOWN;
        }

        return type.equals("event") ? ContentType.EVENT : type.equals("genre") ? ContentType.GENRE : ContentType.UNKNOWN;
    }

    public Happening getArtworks() {
        return artworks;
    }

    public enum ContentType {
        EVENT, GENRE, UNKNOWN
    }
}
