/*
 * Gson-read page of child Content items under the childs key, together with the Range that
 * describes the page.
 */
package com.belriro.app.model.content;

import com.google.gson.annotations.SerializedName;
import com.belriro.app.model.Range;

import java.util.List;

public class ChildrenResponse {
  @SerializedName("childs")
  List<Content> childs;
  @SerializedName("range")
  private Range range;

  public List<Content> getChilds() {
    return this.childs;
  }

  public Range getRange() {
    return this.range;
  }

}
