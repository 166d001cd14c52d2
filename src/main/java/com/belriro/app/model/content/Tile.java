/*
 * Models one tile of an editorial row that may point at a content, a playlist or edito playlist, a
 * person or a collection, with its own title, size and image fields. The target type comes from
 * algo or, failing that, target_reference_type, and it drives the is* checks and the numeric
 * getTileType code. getImageUrl searches the tile's own picture and artwork, then its target
 * objects, for an image; the formatted and resized variants pass that result through
 * AppUtils.buildImageUrl. The list getters wrap each non-null target field in a new list on every
 * call.
 */
package com.belriro.app.model.content;

import com.google.gson.annotations.SerializedName;
import com.belriro.app.model.Collection;
import com.belriro.app.model.People;
import com.belriro.app.model.Playlist;
import com.belriro.app.model.UrlResponse;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Tile implements Serializable {

  @SerializedName("content")
  private Content content = null;
  @SerializedName("playlist")
  private Playlist playlist = null;
  @SerializedName("playlist_edito")
  private Playlist playlistEdito = null;
  @SerializedName("people")
  private People people = null;
  @SerializedName("collection")
  private Collection collection = null;
  @SerializedName("tile_id")
  private String tileId;
  @SerializedName("title")
  private String title;
  @SerializedName("description")
  private String description;
  @SerializedName("size")
  private String size;
  @SerializedName("algo")
  private String algo;
  @SerializedName("target_reference_type")
  private String targetReferenceType;
  @SerializedName("picture")
  private String picture;
  @SerializedName("artwork")
  private UrlResponse artwork;

  /**
   * size holds a width-by-height text such as 2x1, which gives width 2; without an x the width
   * defaults to 1. The part is returned as text, not parsed.
   */
  public String getWidth() {
    if (!size.contains("x")) {
      return "1";
    }

    return size.split("x")[0];
  }

  /**
   * Second part of size, so 2x1 gives 1; without an x the height defaults to 1.
   */
  public String getHeight() {
    if (!size.contains("x")) {
      return "1";
    }

    return size.split("x")[1];
  }

  /**
   * Tile ids that AppUtils.isNumeric rejects map to -1 instead of throwing from parseLong.
   */
  public long getId() {
    if (!AppUtils.isNumeric(tileId)) {
      return -1;
    }

    return Long.parseLong(tileId);
  }

  public String getTitle() {
    return title;
  }

  /**
   * Empty string when the tile has no artwork; otherwise the artwork URL sized to the static tile
   * dimensions.
   */
  public String getArtworkUrl() {
    return artwork == null ? ""
            : AppUtils.buildImageUrl(artwork.getUrl(), StartAppActivity.tileWidth, StartAppActivity.tileHeight);
  }

  /**
   * Retourne l'url de l'image de la tuile
   */
  public String getImageUrl() {

    // picture wins when it is not blank. Otherwise the artwork URL is used, and only without
    // artwork are the target objects searched, content first, then playlist, then people.
    String imageUrl = picture;
    if (!AppUtils.isNotBlank(picture)) {

      if (artwork != null) {
        imageUrl = artwork.getUrl();
      } else {
        List<Content> contents = getContents();
        List<Playlist> playlists = getPlaylists();
        List<People> peoples = getPeopleList();

        if (contents.isEmpty()) {
          if (playlists.isEmpty()) {
            if (peoples.isEmpty()) {
              // collection : traitée plus bas
            } else {
              // People
              if (peoples.get(0).getArtworks() != null && peoples.get(0).getArtworks().getWideUrls() != null
                      && !peoples.get(0).getArtworks().getWideUrls().isEmpty()) {
                imageUrl = peoples.get(0).getArtworks().getWideUrls().get(0);
              }
              // For people, the face URL is checked after the wide one, so it overrides the wide
              // URL when both exist.
              if (peoples.get
                      (0).getArtworks() != null && peoples.get(0).getArtworks().getFaceUrls() != null &&
                      !peoples
                              .get(0).getArtworks().getFaceUrls().isEmpty()) {
                imageUrl = peoples.get(0).getArtworks().getFaceUrls().get(0);
              }
            }
          } else {
            // Playlist
            if (playlists.get(0).getArtworks() != null && playlists.get(0).getArtworks().getWideUrls() != null
                    && !playlists.get(0).getArtworks().getWideUrls().isEmpty()) {
              imageUrl = playlists.get(0).getArtworks().getWideUrls().get(0);
            }
          }
        } else {
          // Content
          if (contents.get(0).getArtworks() != null && contents.get(0).getArtworks().getWideUrls() != null
                  && !contents.get(0).getArtworks().getWideUrls().isEmpty()) {
            imageUrl = contents.get(0).getArtworks().getWideUrls().get(0);
          }
        }
      }
    }

    // ultime recherche en cas d'absence
    if (imageUrl == null && collection != null && collection.getArtworks() != null && collection.getArtworks()
            .getWideUrls() != null && !collection.getArtworks().getWideUrls().isEmpty()) {
      // The collection is consulted only while imageUrl is null, which needs a null picture and no
      // URL from the earlier steps. A blank but non-null picture is returned as is, so the result
      // can be null, blank or a URL.
      imageUrl = collection.getArtworks().getWideUrls().get(0);
    }

    return imageUrl;
  }

  /**
   * getImageUrl may give null, which is passed to buildImageUrl as is, along with the static tile
   * size.
   */
  public String getImageUrlFormatted() {
    return AppUtils.buildImageUrl(getImageUrl(), StartAppActivity.tileWidth, StartAppActivity.tileHeight);
  }

  /**
   * Height follows a 1.77 ratio and is truncated by the int cast; for width 640, 640 / 1.77 is
   * about 361.58, so the height is 361.
   */
  public String getResizedImageUrl(int width) {
    return AppUtils.buildImageUrl(getImageUrl(), width, (int) (width / 1.77));
  }

  public List<Content> getContents() {
    List<Content> contents = new ArrayList<>();

    if (null != content) {
      contents.add(content);
    }

    return contents;
  }

  /**
   * Both playlist fields can be set; playlist comes before playlist_edito, so getImageUrl reads
   * the plain playlist's artwork first.
   */
  public List<Playlist> getPlaylists() {
    List<Playlist> playlists = new ArrayList<>();

    if (null != playlist) {
      playlists.add(playlist);
    }
    if (null != playlistEdito) {
      playlists.add(playlistEdito);
    }

    return playlists;
  }

  public List<People> getPeopleList() {
    List<People> peoplesList = new ArrayList<>();

    if (null != people) {
      peoplesList.add(people);
    }

    return peoplesList;
  }

  public Collection getCollection() {
    return collection;
  }

  public String getDescription() {
    return this.description;
  }

  /**
   * algo takes precedence over target_reference_type whenever it is non-null.
   */
  public String getTargetType() {
    return null != algo ? algo : targetReferenceType;
  }

  public boolean isContent() {
    return getTargetType() != null && getTargetType().equals("content");
  }

  /**
   * Both playlist and playlist_edito targets count as playlists.
   */
  public boolean isPlaylist() {
    return getTargetType() != null && (getTargetType().equals("playlist") || getTargetType().equals("playlist_edito"));
  }

  public boolean isPeople() {
    return getTargetType() != null && getTargetType().equals("people");
  }

  public boolean isCollection() {
    return getTargetType() != null && getTargetType().equals("collection");
  }


  /**
   * Codes: 1 content, 5 live content, 2 playlist, 3 people, 4 collection, 0 otherwise. A content
   * target reads the first element of getContents, so it expects the content field to be set.
   */
  public int getTileType() {
    int tileType = 0;
    if (isContent()) {
      if (getContents().get(0).isLive()) {
        tileType = 5;
      } else {
        tileType = 1;
      }
    } else if (isPlaylist()) {
      tileType = 2;
    } else if (isPeople()) {
      tileType = 3;
    } else if (isCollection()) {
      tileType = 4;
    }
    return tileType;
  }

}
