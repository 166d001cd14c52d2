/*
 * Maps the playlists_edito key to a list of Playlist objects, returned as parsed and null when
 * missing.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * a json sent by the api
 */
public class EditoPlaylistsResponse {

    @SerializedName("playlists_edito")
    private List<Playlist> playlistsEdito;

    public List<Playlist> getPlaylistsEdito() {
        return playlistsEdito;
    }
}
