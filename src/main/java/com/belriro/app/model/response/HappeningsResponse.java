/*
 * Gson-read page of EventItem entries under the happenings key, with the Range that describes the
 * page.
 */
package com.belriro.app.model.response;

import com.google.gson.annotations.SerializedName;
import com.belriro.app.model.Range;

import java.io.Serializable;
import java.util.List;

public class HappeningsResponse implements Serializable {

  @SerializedName("happenings")
  private List<EventItem> happenings;
  @SerializedName("range")
  private Range range;

  public List<EventItem> getHappenings() {
    return this.happenings;
  }

  public Range getRange() {
    return this.range;
  }
}
