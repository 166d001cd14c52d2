/*
 * Describes one artist linked to an item, either read by Gson through the no-argument constructor
 * or copied from a People by the second constructor. MusicianList uses that copy when its JSON
 * carries peoples instead of musician entries.
 */
package com.belriro.app.model.content;

import com.google.gson.annotations.SerializedName;
import com.belriro.app.model.People;

import java.io.Serializable;

public class Musician implements Serializable {

  @SerializedName("name")
  private String name;
  @SerializedName("face")
  private String face;
  @SerializedName("is_main")
  private boolean main;
  @SerializedName("people_id")
  private long peopleId;
  @SerializedName("encoded_name")
  private String encodedName;


  public Musician() {
  }

  public Musician(People people) {
    this.encodedName = people.getEncodedName();
    this.face = people.getArtworkUrl();
    this.name = people.getDisplayName();
    this.peopleId = people.getPeopleId();
    this.main = people.isMain();
  }


  public String getName() {
    return name;
  }

  public long getPeopleId() {
    return peopleId;
  }

  public boolean isMain(){return main;}

  /**
   * Returns true for every instance; no field is consulted.
   */
  public boolean isAvailable() {
    return true;
  }
}
