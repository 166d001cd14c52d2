/*
 * One page of Content items with its Range, read by Gson from either a contents or a similars
 * list.
 */
package com.belriro.app.model.content;

import com.google.gson.annotations.SerializedName;
import com.belriro.app.model.Range;

import java.io.Serializable;
import java.util.List;

public class ContentsResponse implements Serializable {

  @SerializedName("contents")
  private List<Content> contents;
  @SerializedName("similars")
  private List<Content> similars;
  @SerializedName("range")
  private Range range;

  /**
   * Falls back to similars only when contents is null, not when it is empty; both may be null.
   */
  public List<Content> getContents() {
    return contents != null ? contents : similars;
  }

  public Range getRange() {
    return range;
  }


}
