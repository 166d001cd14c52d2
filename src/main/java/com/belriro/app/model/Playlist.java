/*
 * Playlist parsed by Gson that can carry a playlist_id, a playlist_edito_id or both, plus artwork,
 * an optional contents page and tracking data. Both ids default to -1 so absent keys can be told
 * apart, and getId and hasPlaylistId treat only a positive playlist_id as set. equals compares the
 * content ids of two playlists as multisets, so order is ignored but duplicates count.
 */
package com.belriro.app.model;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.belriro.app.api.DownloadInfo;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.ContentsPage;
import com.belriro.app.model.content.Happening;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Playlist implements Serializable {

    @SerializedName("playlist_id")
    private long playlistId = -1;

    @SerializedName("playlist_edito_id")
    private long playlistEditoId = -1;

    @SerializedName("title")
    private String title;

    @SerializedName("nb_tracks")
    private int nbTracks;

    @SerializedName("type")
    private String type;

    @SerializedName("artworks")
    private Happening artworks;

    @SerializedName("contents")
    private ContentsPage contents;

    @SerializedName("p13ns")
    private DownloadInfo p13ns; // in this case cachedId = trackingId

    private byte[] thumbnailBytes;

    /**
     * Stays -1 until setCachedId is called or getCachedId moves a tracking id out of p13ns.
     */
    long cachedId = -1;

    public void setNbTracks(int nbTracks) {
        this.nbTracks = nbTracks;
    }

    public Happening getArtworks() {
        return artworks == null ? null : artworks;
    }

    /**
     * Exact, case-sensitive match on "user"; a null type gives false.
     */
    public boolean isUserPlaylist() {
        return type != null && type.equals("user");
    }

    public int getNbTracks() {
        return nbTracks;
    }

    /**
     * playlist_id wins only when positive: playlist_id 0 with playlist_edito_id 12 gives 12, and
     * with neither key present the result is -1.
     */
    public long getId() {
        return playlistId > 0 ? playlistId : playlistEditoId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns null, unlike People, when no contents page was parsed.
     */
    public List<Content> getContentList() {
        return contents != null ? contents.getContents() : null;
    }

    /**
     * The first call with p13ns set copies its tracking id into cachedId and clears p13ns, so
     * later calls return the stored value; a value from setCachedId is overwritten only if p13ns
     * is still set at the next call.
     */
    public long getCachedId() {
        if (p13ns != null) {
            cachedId = p13ns.getTrackingId();
            p13ns = null;
        }
        return cachedId;
    }

    public void setCachedId(long cachedId) {
        this.cachedId = cachedId;
    }

    public long getEditoId() {
        return playlistEditoId;
    }

    public boolean hasPlaylistId() {
        return playlistId > 0;
    }

    /**
     * Tries wide, then cover, then thumbnail URLs and returns the first entry of the first
     * non-empty list, or an empty string when no list has one.
     */
    public String getFirstArtworkUrl() {
        String firstArtworkUrl = "";
        if (getArtworks() == null)
            return firstArtworkUrl;
        if (getArtworks().getWideUrls() != null && !getArtworks().getWideUrls().isEmpty())
            firstArtworkUrl = getArtworks().getWideUrls().get(0);
        else if (getArtworks().getCoverUrls() != null && !getArtworks().getCoverUrls().isEmpty())
            firstArtworkUrl = getArtworks().getCoverUrls().get(0);
        else if (getArtworks().getThumbnailUrls() != null && !getArtworks().getThumbnailUrls().isEmpty())
            firstArtworkUrl = getArtworks().getThumbnailUrls().get(0);
        else if (getArtworks().getPlaceholderUrl() != null && !getArtworks().getPlaceholderUrl().isEmpty()) {
        }

        return firstArtworkUrl;
    }

    public byte[] getThumbnailBytes() {
        return thumbnailBytes;
    }

    @Override
    public boolean equals(@NonNull final Object o) {
        boolean bRet = false;
        // Returns false when o is of another class or either playlist has no contents page; a null
        // o throws NullPointerException at getClass.
        if (this.getClass() == o.getClass()
                && ((Playlist) o).getContentList() != null
                && getContentList() != null) {
            // Matches each id at most once, so order does not matter. [1,2] against [2,1] gives 2
            // and is equal, and [1,1] against [1,1] gives 2, which matches size 2, so it is
            // equal.
            int cntSame = 0;
            // Works on a copy so matched items can be removed without changing this playlist's own
            // list.
            List<Content> remaining = new ArrayList<>(getContentList());
            for (Content thisItem : ((Playlist) o).getContentList()) {
                for (int i = 0; i < remaining.size(); i++) {
                    if (thisItem.getContentId() == remaining.get(i).getContentId()) {
                        cntSame++;
                        // Removing the match keeps one item from being matched twice: this [1,2]
                        // against o [1,1] gives 1 match instead of 2, so the playlists differ.
                        remaining.remove(i);
                        break;
                    }
                }
            }
            // Both sizes must equal the match count: [1,2,3] against [1,2] gives 2 matches but
            // sizes 3 and 2, so the result is false.
            bRet = cntSame == ((Playlist) o).getContentList().size()
                    && cntSame == getContentList().size()
                    && ((Playlist) o).getContentList().size() == getContentList().size();
        }
        return bRet;
    }
}
