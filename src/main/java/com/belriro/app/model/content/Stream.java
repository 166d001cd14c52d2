/*
 * One audio or video track with a URL per quality level and an id that Streams fills in from its
 * map key; getUrlForQuality maps a Quality to the matching URL field.
 */
package com.belriro.app.model.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Stream implements Serializable {

  @SerializedName("low")
  private String low;
  @SerializedName("medium")
  private String medium;
  @SerializedName("high")
  private String high;
  @SerializedName("stream_id")
  private String streamId;

  public String getStreamId() {
    return streamId;
  }

  public void setStreamId(String streamId) {
    this.streamId = streamId;
  }

  /**
   * A null quality throws NullPointerException from the switch. The returned URL is null when that
   * quality was not sent.
   */
  public String getUrlForQuality(Quality quality) {
    String url;

    switch (quality) {
      case LOW:
        url = low;
        break;
      case MEDIUM:
        url = medium;
        break;
      case HIGH:
        url = high;
        break;
      default:
        url = medium;
        break;
    }

    return url;
  }

  /**
   * Each constant carries a display label, and toString returns it, so MEDIUM prints as Medium.
   */
  public enum Quality {
    LOW("Low"),
    MEDIUM("Medium"),
    HIGH("High");

    private final String name;

    Quality(final String name) {
      this.name = name;
    }

    /**
     * @param text :     label string
     * @return true if params equal to name field
     */
    public boolean equalsName(String text) {
      // The label match is case-sensitive: Medium matches MEDIUM, but medium does not.
      return ((text != null) && (this.name.equals(text)));
    }

    /**
     * Renvoie le label associé à l'élément (champ name)
     */
    @Override
    public String toString() {
      return this.name;
    }
  }
}
