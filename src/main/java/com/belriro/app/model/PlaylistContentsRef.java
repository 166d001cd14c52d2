/*
 * Reference body for a playlist's contents: ref_type becomes playlist_user_contents for user
 * playlists, otherwise playlist_edito_contents, and ref_id carries the given id.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;

public class PlaylistContentsRef {

    @SerializedName("ref_type")
    String refType = "playlist_edito_contents";

    @SerializedName("ref_id")
    long refId;

    public PlaylistContentsRef(long myRefId, boolean isUserType) {
        refId = myRefId;
        if (isUserType) {
            refType = "playlist_user_contents";
        } else {
            refType = "playlist_edito_contents";
        }

    }

}
