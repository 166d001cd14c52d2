/*
 * Thumbnail layout read by Gson: one ThumbSize shared by the thumbs and a list of SpritePosition
 * entries, which a Happening can hold through setThumbInfo.
 */
package com.belriro.app.model.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ThumbInfo implements Serializable {

  @SerializedName("thumbSize")
  private ThumbSize thumbSize;

  public ThumbSize getThumbSize() {
    return thumbSize;
  }

  public List<SpritePosition> getThumbList() {
    return thumbList;
  }

  @SerializedName("thumbList")
  private List<SpritePosition> thumbList;
}
