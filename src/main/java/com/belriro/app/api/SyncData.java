/*
 * Gson model of a sync payload that bundles the user profiles list, a PlaylistsPage and a
 * ContentsResponse of trackings. Each getter returns its field as parsed, which is null when the
 * key was absent.
 */
package com.belriro.app.api;

import com.google.gson.annotations.SerializedName;
import com.belriro.app.model.ContentsResponse;
import com.belriro.app.model.PlaylistsPage;

import java.util.List;

public class SyncData {
    @SerializedName("users")
    private List<UserProfile> users;

    @SerializedName("playlists")
    private PlaylistsPage playlists;

    @SerializedName("trackings")
    private ContentsResponse trackings;

    public List<UserProfile> getUsers() {
        return users;
    }

    public PlaylistsPage getPlaylists() {
        return playlists;
    }

    public ContentsResponse getTrackings() {
        return trackings;
    }
}
