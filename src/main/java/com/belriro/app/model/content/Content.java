/*
 * Models one catalogue item read by Gson from JSON and derives display values from it. Artwork
 * URLs are chosen from its Happening image lists, artist names come from its MusicianList, and the
 * tracking id falls back to its personalization data. A PlayerLogInfo is resolved from the raw
 * context payload and cached in resolvedContent, so the JSON is parsed at most once per instance.
 * Java serialization drops the context tree while the object is written and puts it back
 * afterwards.
 */
package com.belriro.app.model.content;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.belriro.app.model.Resume.ContextType;
import com.belriro.app.model.OfflineInfo;
import com.belriro.app.model.Playlist;
import com.belriro.app.api.DownloadInfo;
import com.belriro.app.network.model2.PlayerLogInfo;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.utils.AppUtils;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

@SuppressWarnings({"PMD.UnusedPrivateField","PMD.VariableNamingConventions"})
public class Content implements Serializable {

  // Cache for getResolvedContent: null until the first call, then returned by every later call on
  // this instance.
  private PlayerLogInfo resolvedContent = null;
  @SerializedName("content_id")
  private long contentId;
  @SerializedName("duration")
  private long duration;
  @SerializedName("type")
  private String type;
  @SerializedName("title")
  private String title;
  @SerializedName("duration_formated")
  private String durationFormatted;
  @SerializedName("live_start_date")
  private String liveStartDate;
  @SerializedName("content_parent_id")
  private long parentId;
  // Image lists for this item; every artwork getter below reads them through getArtworks and
  // checks for null first.
  @SerializedName("artworks")
  private Happening artworks;
  @SerializedName("peoples")
  private MusicianList peoples;
  @SerializedName("streams")
  private Streams streams;
  // The p13ns object is read through getPersonalization, which substitutes an empty DownloadInfo
  // when it is missing, and is the second source in getTrackingId.
  @SerializedName("p13ns")
  private DownloadInfo personalization;
  @SerializedName("tracking_id")
  private Long trackingId;
  @SerializedName("list_order")
  private String listOrder;
  @SerializedName("count_child")
  private int countChild;

  @SerializedName("context_type")
  private String contextType;
  // Raw JSON payload whose expected shape depends on contextType; getResolvedContent parses it
  // into a Content or a Playlist.
  @SerializedName("context")
  private JsonObject context;
  @SerializedName("explicit_lyric_code")
  private String explicitLyricCode;
  @SerializedName("offlines")
  private List<OfflineInfo> offlines;
  @SerializedName("expiring_at")
  private String expiringAt;

  public List<OfflineInfo> getOfflines() {
    return offlines;
  }

  // The JSON tree is not Serializable, so it is left out of the stored copy.
  private void writeObject(ObjectOutputStream out) throws IOException {
    JsonObject saved = context;
    context = null;
    try {
      out.defaultWriteObject();
    } finally {
      // Restored in finally so the in-memory object keeps its context even when the write throws.
      context = saved;
    }
  }

  public String getExpiringAt() {
    return expiringAt;
  }

  public int getCountChild() {
    return countChild;
  }

  // The explicit tracking_id wins. Otherwise the personalization tracking id is used, with 0
  // treated as absent, so the result is null rather than 0 when neither source has a value.
  // Example: trackingId null and personalization id 42 gives 42; personalization id 0 gives null.
  public Long getTrackingId() {
    if (null == trackingId) {
      if (null == personalization || 0 == personalization.getTrackingId()) {

        return null;
      } else {
        return personalization.getTrackingId();
      }
    } else return trackingId;
  }

  public String getLiveStartDate() {
    return liveStartDate;
  }

  public long getParentId() {
    return parentId;
  }

  public Happening getArtworks() {
    return artworks;
  }

  public MusicianList getPeoples() {
    return peoples;
  }

  public Streams getStreams() {
    return streams;
  }

  public void setStreams(Streams streams) {
    this.streams = streams;
  }


  // Picks the first wide URL, else the first cover URL, else the first thumbnail URL, each already
  // sized by Happening. The choice then goes through buildImageUrl again with the static image
  // size. When no list has an entry, an empty string reaches buildImageUrl.
  public String getArtworkUrl() {
    String artworkUrl = "";

    // création de l'image
    if (getArtworks() != null && getArtworks().getWideUrls() != null && !getArtworks().getWideUrls().isEmpty()) {
      // Le format 16/9 est prioritaire
      artworkUrl = getArtworks().getWideUrls().get(0);
    }

    // si toujours rien, on prend l'image carré
    if (!AppUtils.isNotBlank(artworkUrl)) {
      if (getArtworks() != null && getArtworks().getCoverUrls() != null && !getArtworks().getCoverUrls().isEmpty()) {
        artworkUrl = getArtworks().getCoverUrls().get(0);
      }

      if (!AppUtils.isNotBlank(artworkUrl)) {
        // si vraiment toujours rien, on prend la thumbnail
        if (getArtworks() != null && getArtworks().getThumbnailUrls() != null && !getArtworks().getThumbnailUrls()
                .isEmpty()) {
          artworkUrl = getArtworks().getThumbnailUrls().get(0);
        }

        if (!AppUtils.isNotBlank(artworkUrl) && getArtworks() != null && getArtworks().getPlaceholderUrl() != null) {
          // le placeholder n'est pas retenu ici
        }

      }

    }
    return AppUtils.buildImageUrl(artworkUrl, StartAppActivity.imageWidth, StartAppActivity.imageHeight);
  }

  // Follows the same wide, cover, thumbnail order as getArtworkUrl; only the final buildImageUrl
  // call differs, using the static banner size instead of the image size.
  public String getArtworkUrlAlt() {
    String artworkUrl = "";

    // création de l'image
    if (getArtworks() != null && getArtworks().getWideUrls() != null && !getArtworks().getWideUrls().isEmpty()) {
      // Le format 16/9 est prioritaire
      artworkUrl = getArtworks().getWideUrls().get(0);
    }

    // si toujours rien, on prend l'image carré
    if (!AppUtils.isNotBlank(artworkUrl)) {
      if (getArtworks() != null && getArtworks().getCoverUrls() != null && !getArtworks().getCoverUrls().isEmpty()) {
        artworkUrl = getArtworks().getCoverUrls().get(0);
      }

      if (!AppUtils.isNotBlank(artworkUrl)) {
        // si vraiment toujours rien, on prend la thumbnail
        if (getArtworks() != null && getArtworks().getThumbnailUrls() != null && !getArtworks().getThumbnailUrls()
                .isEmpty()) {
          artworkUrl = getArtworks().getThumbnailUrls().get(0);
        }

        if (!AppUtils.isNotBlank(artworkUrl) && getArtworks() != null && getArtworks().getPlaceholderUrl() != null) {
          // le placeholder n'est pas retenu ici
        }

      }

    }
    return AppUtils.buildImageUrl(artworkUrl, StartAppActivity.bannerWidth, StartAppActivity.bannerHeight);
  }

  public String getThumbnailUrl() {
    // getThumbnailUrls returns null when the JSON had no thumbnail list, hence the null check
    // before isEmpty. The result is the already sized first thumbnail or an empty string.
    return getArtworks() != null && getArtworks().getThumbnailUrls() != null && !getArtworks().getThumbnailUrls()
            .isEmpty() ? getArtworks().getThumbnailUrls().get(0) : "";
  }

  public long getContentId() {
    return contentId;
  }

  public String getDisplayDuration() {
    // Live items always get an empty string; other items get duration_formated as sent, which is
    // null when the field was absent.
    return !isLive() ? durationFormatted : "";
  }

  public long getDuration() {
    return duration;
  }

  public String getType() {
    return type;
  }

  public String getTitle() {
    return title;
  }

  public void setTrackingId(Long trackingId) {
    this.trackingId = trackingId;
  }

  public String getListOrder() {
    return listOrder;
  }

  public void setListOrder(String listOrder) {
    this.listOrder = listOrder;
  }

  public DownloadInfo getPersonalization() {
    // Never returns null: a missing p13ns object is replaced by a fresh DownloadInfo on each call,
    // and that object is not stored back in the field.
    return personalization == null ? new DownloadInfo() : personalization;
  }

  public void setContentId(long contentId) {
    this.contentId = contentId;
  }

  public void setType(String type) {
    this.type = type;
  }

  public boolean isLive() {
    // Comparing from the literal keeps a null type from throwing; it just yields false.
    return "live".equals(getType());
  }

  // Returns the first musician's name, or UNKNOWN when there is no musician list or its first
  // entry is null. A first musician with a null name gives null. The list may be built from
  // peoples by MusicianList.getMusicians.
  public String getArtistName() {
    String artist = "UNKNOWN";
    if (null != getPeoples() && null != getPeoples().getMusicians() && !getPeoples().getMusicians()
            .isEmpty() && null != getPeoples().getMusicians().get(0)) {
      artist = getPeoples().getMusicians().get(0).getName();
    }
    return artist;
  }

  public String getArtistNameOrEmpty() {
    String artist = "";
    if (null != getPeoples() && null != getPeoples().getMusicians() && !getPeoples().getMusicians()
            .isEmpty() && null != getPeoples().getMusicians().get(0)) {
      artist = getPeoples().getMusicians().get(0).getName();
    }
    // Unlike getArtistName, a null name is mapped to an empty string, so this never returns null.
    return artist == null ? "" : artist;
  }

  public String getExplicitLyricCode() {
    return explicitLyricCode == null ? "" : explicitLyricCode;
  }

  public String getContextType() {
    return contextType;
  }

  // contextType is upper-cased and matched against ContextType, and an unknown name keeps the
  // CONTENT default. Example: contextType playlist becomes PLAYLIST, and context is parsed as a
  // Playlist.
  public PlayerLogInfo getResolvedContent() {
    if (null != resolvedContent) {
      return resolvedContent;
    } else {
      resolvedContent = new PlayerLogInfo();

      try {

        ContextType type = ContextType.CONTENT;
        try {
          // A null contextType throws NullPointerException here. The outer catch handles it by
          // using this item as the content and leaving the type unset.
          type = ContextType.valueOf(contextType.toUpperCase());
        } catch (IllegalArgumentException e) {

        }

        // tentative 1 : by context type
        Gson gson = new Gson();

        // The type is set before parsing. A malformed context that throws JsonSyntaxException
        // therefore leaves a resolvedContent with its type but with neither content nor playlist
        // set.
        resolvedContent.setType(type);
        try {
          // CONTENT and FAVORITE contexts hold a nested content object, and PLAYLIST and
          // PLAYLIST_EDITO contexts hold a playlist. Every other type falls back to this item
          // itself.
          switch (type) {
            case CONTENT:
            case FAVORITE:
              resolvedContent.setContent(gson.fromJson(context, Content.class));
              break;
            case PLAYLIST:
            case PLAYLIST_EDITO:
              resolvedContent.setPlaylist(gson.fromJson(context, Playlist.class));
              break;
            default:
              // tentative 2 : contenu à la racine
              resolvedContent.setContent(this);
          }
        } catch (JsonSyntaxException jsonSyntexeError) {
        }
      }
      // pas de context = alors on va chercher du côté du contenu racine

      catch (Exception e) {
        // classe non parsable
        resolvedContent.setContent(this);
      }

      return resolvedContent;
    }
  }

}
