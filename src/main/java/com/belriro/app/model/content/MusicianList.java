/*
 * Holds an item's artists in one of two JSON shapes, musician or peoples, and exposes both as
 * Musician objects.
 */
package com.belriro.app.model.content;

import com.google.gson.annotations.SerializedName;
import com.belriro.app.model.People;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MusicianList implements Serializable {

  @SerializedName("musician")
  private List<Musician> musicians;

  @SerializedName("peoples")
  private List<People> peoples;

  /**
   * Musician entries win. When they are null or empty and peoples has entries, each People is
   * converted once and stored in musicians, so later calls return that same list. With both lists
   * empty, the original musicians value, null or empty, is returned.
   */
  public List<Musician> getMusicians() {
    if (null == musicians || musicians.isEmpty()) {
      if (null != peoples && !peoples.isEmpty()) {
        musicians = new ArrayList<>();
        for (People people : peoples) {
          musicians.add(new Musician(people));
        }
      }
    }

    return musicians;
  }
}
