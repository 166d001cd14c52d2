/*
 * Gson wrapper exposing the single Playlist object found under the playlist key.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

public class PlaylistResponse {

    @SerializedName("playlist")
    private Playlist playlist;

    public Playlist getPlaylist() {
        return playlist;
    }

}
