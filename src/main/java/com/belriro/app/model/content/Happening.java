/*
 * Groups the image lists an item carries by format, along with video qualities and sprite data,
 * and turns them into URLs. Most getters run each entry's URL through AppUtils.buildImageUrl with
 * one of the static sizes from StartAppActivity; the raw banner and sprite getters return URLs
 * unchanged. Several getters fall back to another format when theirs is missing, ending in
 * getPlaceholderUrl, which gives an empty string when nothing is available. getBannerUrls,
 * getBannerRawUrls, getThumbnailUrls and getWideOrPlaceholderUrls can return null, while the wide,
 * cover and face getters always return a list.
 */
package com.belriro.app.model.content;

import com.google.gson.annotations.SerializedName;
import com.belriro.app.model.UrlResponse;
import com.belriro.app.api.VideoQualities;
import com.belriro.app.ui.StartAppActivity;
import com.belriro.app.utils.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Happening implements Serializable {
  @SerializedName("16_9")
  private List<UrlResponse> wideImages;
  @SerializedName("fullscreen_portrait")
  private List<UrlResponse> portraitImages;
  @SerializedName("placeholder")
  private List<UrlResponse> placeholders;
  @SerializedName("banner")
  private List<UrlResponse> banners;
  @SerializedName("thumbnail")
  private List<UrlResponse> thumbnails;
  @SerializedName("video")
  private List<VideoQualities> videos;
  @SerializedName("cover")
  private List<UrlResponse> covers;
  @SerializedName("face")
  private List<UrlResponse> faces;
  @SerializedName("sprite")
  private List<UrlResponse> sprites;
  @SerializedName("sprite_json")
  private List<UrlResponse> spriteJsons;
  /**
   * Has no SerializedName annotation and is set through setThumbInfo.
   */
  private ThumbInfo thumbInfo;

  public List<VideoQualities> getVideos() {
    return videos;
  }

  /**
   * Returns a new list on every call, empty rather than null when there are no wide images; each
   * URL is sized to the static image width and height.
   */
  public List<String> getWideUrls() {
    List<String> urls = new ArrayList<>();
    if (wideImages != null) {
      for (UrlResponse urlResponse : wideImages) {
        urls.add(AppUtils.buildImageUrl(urlResponse.getUrl(), StartAppActivity.imageWidth, StartAppActivity.imageHeight));
      }
    }
    return urls;
  }

  /**
   * Returns null, not an empty list, when the JSON had no banner list; URLs are sized to the
   * banner dimensions.
   */
  public List<String> getBannerUrls() {
    List<String> urls = null;
    if (banners != null) {
      urls = new ArrayList<>();
      for (UrlResponse urlResponse : banners) {
        urls.add(AppUtils.buildImageUrl(urlResponse.getUrl(), StartAppActivity.bannerWidth, StartAppActivity.bannerHeight));
      }
    }
    return urls;
  }

  /**
   * Same null rule as getBannerUrls, but the URLs come back exactly as received.
   */
  public List<String> getBannerRawUrls() {
    List<String> urls = null;
    if (banners != null) {
      urls = new ArrayList<>();
      for (UrlResponse urlResponse : banners) {
        urls.add(urlResponse.getUrl());
      }
    }
    return urls;
  }

  /**
   * Null when the thumbnail list is absent, which is why Content checks for null before calling
   * isEmpty.
   */
  public List<String> getThumbnailUrls() {
    List<String> urls = null;
    if (thumbnails != null) {
      urls = new ArrayList<>();
      for (UrlResponse uniqueUrlResponse : thumbnails) {
        urls.add(AppUtils.buildImageUrl(uniqueUrlResponse.getUrl(), StartAppActivity.imageWidth, StartAppActivity.imageHeight));
      }
    }

    return urls;
  }

  public List<String> getCoverUrls() {
    List<String> urls = new ArrayList<>();
    if (covers != null) {
      for (UrlResponse uniqueUrlResponse : covers) {
        urls.add(AppUtils.buildImageUrl(uniqueUrlResponse.getUrl(), StartAppActivity.imageWidth, StartAppActivity.imageHeight));
      }
    }

    return urls;
  }


  /**
   * When faces is null, the wide URLs are returned instead; a present but empty face list yields
   * an empty list, not the wide ones.
   */
  public List<String> getFaceUrls() {
    List<String> urls = new ArrayList<>();
    if (faces != null) {
      for (UrlResponse face : faces) {
        urls.add(AppUtils.buildImageUrl(face.getUrl(), StartAppActivity.imageWidth, StartAppActivity.imageHeight));
      }
    } else {
      // utilise les urls wide à la place
      urls = getWideUrls();
    }
    return urls;
  }

  /**
   * First sprite JSON URL, unsized, or null when the list is missing or empty.
   */
  public String getSpriteJsonUrl() {
    if (spriteJsons != null && !spriteJsons.isEmpty()) {
      return spriteJsons.get(0).getUrl();
    }
    return null;
  }

  public String getSpriteUrl() {
    if (sprites != null && !sprites.isEmpty()) {
      return sprites.get(0).getUrl();
    }
    return null;
  }

  /**
   * No placeholder is used here. Wide images are sized to the static wide dimensions, and only
   * when the wide list is null does this return getBannerUrls, which may itself be null.
   */
  public List<String> getWideOrPlaceholderUrls() {
    List<String> urls = new ArrayList<>();
    if (wideImages == null) {
      urls = getBannerUrls();
    } else {
      for (UrlResponse placeholder : wideImages) {
        urls.add(AppUtils.buildImageUrl(placeholder.getUrl(), StartAppActivity.wideWidth, StartAppActivity.wideHeight));
      }
    }
    return urls;
  }

  public final void setThumbInfo(ThumbInfo thumbInfo) {
    this.thumbInfo = thumbInfo;
  }

  public final ThumbInfo getThumbInfo() {
    return thumbInfo;
  }

  /**
   * Tries the first portrait image, then the first wide image, then the placeholder, each built at
   * fullscreen size with the JPG extension. Only the first entry of each list is checked, and a
   * blank first URL moves on to the next format.
   */
  public String getImageUrl() {
    if (portraitImages != null && !portraitImages.isEmpty()) {
      if (AppUtils.isNotBlank(portraitImages.get(0).getUrl())) {
        return AppUtils.buildImageUrl(portraitImages.get(0).getUrl(), StartAppActivity.fullscreenWidth, StartAppActivity.fullscreenHeight, AppUtils.JPG_EXTENSION);
      }
    }

    if (wideImages != null && !wideImages.isEmpty()) {
      if (AppUtils.isNotBlank(wideImages.get(0).getUrl())) {
        return AppUtils.buildImageUrl(wideImages.get(0).getUrl(), StartAppActivity.fullscreenWidth, StartAppActivity.fullscreenHeight, AppUtils.JPG_EXTENSION);
      }
    }

    return getPlaceholderUrl();
  }

  /**
   * Returns an empty string, never null, when the first placeholder is missing or blank.
   */
  public String getPlaceholderUrl() {
    if (placeholders != null && placeholders.size() > 0 && AppUtils.isNotBlank(placeholders.get(0).getUrl())) {
      return AppUtils.buildImageUrl(placeholders.get(0).getUrl(), StartAppActivity.fullscreenWidth, StartAppActivity.fullscreenHeight, AppUtils.JPG_EXTENSION);
    }

    return "";
  }
}
