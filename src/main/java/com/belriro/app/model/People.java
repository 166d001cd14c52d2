/*
 * Describes a people entry parsed by Gson, with artwork, an optional embedded contents page,
 * similar peoples and a DownloadInfo under p13ns. Where they can, the accessors fill gaps instead
 * of returning null: an empty URL string, empty lists, or a DownloadInfo built from tracking_id.
 */
package com.belriro.app.model;

import com.google.gson.annotations.SerializedName;
import com.belriro.app.api.DownloadInfo;
import com.belriro.app.model.content.Content;
import com.belriro.app.model.content.ContentsPage;
import com.belriro.app.model.content.Happening;
import com.belriro.app.model.content.SimilarPeoples;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class People implements Serializable {

    @SerializedName("people_id")
    private long peopleId;

    @SerializedName("is_main")
    private boolean isMain;

    @SerializedName("title")
    private String title;

    @SerializedName("name")
    private String name;

    @SerializedName("on_tour")
    private boolean onTour;

    @SerializedName("encoded_name")
    private String encodedName;

    @SerializedName("contents_count")
    private long contentsCount;

    @SerializedName("artworks")
    private Happening artworks;

    @SerializedName("contents")
    private ContentsPage contents;


    @SerializedName("similars")
    private SimilarPeoples similars;

    @SerializedName("tracking_id")
    private long trackingId;

    @SerializedName("p13ns")
    private DownloadInfo p13ns;

    public String getEncodedName() {
        return encodedName;
    }

    /**
     * Uses only the first face URL, sized with the static StartAppActivity width and height;
     * returns an empty string when artworks or its face list is missing or empty.
     */
    public String getArtworkUrl() {
        return artworks != null && artworks.getFaceUrls() != null && !artworks.getFaceUrls().isEmpty() ?
                AppUtils.buildImageUrl(artworks.getFaceUrls().get(0), StartAppActivity.imageWidth, StartAppActivity.imageHeight) : "";
    }

    /**
     * An embedded contents page wins over contents_count: with 5 embedded items and contents_count
     * 40 this returns 5.
     */
    public long getItemCount() {
        return contents != null ? contents.getContents().size() : contentsCount;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayName() {
        return name != null ? name : title;
    }

    public long getPeopleId() {
        return peopleId;
    }

    /**
     * Lazily builds a DownloadInfo carrying tracking_id and keeps it, so later calls return the
     * same object.
     */
    public DownloadInfo getP13ns() {
        if (p13ns == null) {
            p13ns = new DownloadInfo();
            p13ns.setTrackingId(trackingId);
        }
        return p13ns;
    }

    public void setP13ns(DownloadInfo p13ns) {
        this.p13ns = p13ns;
    }

    public Happening getArtworks() {
        return artworks;
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * The empty list is new on each call, so items added to it are not kept.
     */
    public List<Content> getContentList() {
        return contents == null ? new ArrayList<>() : contents.getContents();
    }

    public List<People> getSimilars() {
        return similars == null ? new ArrayList<>() : similars.getPeoples();
    }

    public boolean isMain() {
        return isMain;
    }

    public boolean isOnTour() {
        return onTour;
    }

    /**
     * Shares the other entry's DownloadInfo object rather than copying it, creating one on other
     * first if it had none.
     */
    public void copyP13nFrom(People other) {
        setP13ns(other.getP13ns());
    }
}
