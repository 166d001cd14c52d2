/*
 * Width and height read from the w and h keys; each is 0 when absent.
 */
package com.belriro.app.model.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ThumbSize implements Serializable {

  @SerializedName("w")
  private int width;

  @SerializedName("h")
  private int height;

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
