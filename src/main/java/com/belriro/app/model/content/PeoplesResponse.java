/*
 * Gson-read page of People entries together with the Range that describes the page.
 */
package com.belriro.app.model.content;

import com.google.gson.annotations.SerializedName;
import com.belriro.app.model.People;
import com.belriro.app.model.Range;

import java.io.Serializable;
import java.util.List;

public class PeoplesResponse implements Serializable {

  @SerializedName("peoples")
  private List<People> peoples;
  @SerializedName("range")
  private Range range;

  public List<People> getPeoples() {
    return this.peoples;
  }

  public Range getRange() {
    return this.range;
  }
}
