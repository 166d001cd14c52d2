/*
 * Gson wrapper for the playlists array; getPlaylists returns null when the key is absent.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlaylistsResponse {

    @SerializedName("playlists")
    private List<Playlist> playlists;

    public List<Playlist> getPlaylists() {
        return playlists;
    }
}
