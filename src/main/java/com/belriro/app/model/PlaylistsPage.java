package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * a json sent by the api
 */
public class PlaylistsPage {

    @SerializedName("playlists")
    private List<Playlist> playlists;

    /**
     * returning the first valid list playlists or playlistsEdito
     *
     * @return List an object of the the API ressource playlists
     */
    public List<Playlist> getPlaylistsOrEdito() {
        // Any non-null playlists list wins, even an empty one. Only a null list falls back to
        // playlistsEdito, which may itself be null.
        return playlists != null ? playlists : playlistsEdito;
    }

    @SerializedName("playlists_edito")
    private List<Playlist> playlistsEdito;

    @SerializedName("range")
    private Range range;

    public Range getRange() {
        return range;
    }

}
