package com.belriro.app.model.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One thumbnail inside a sprite image: its position and size in pixels (JSON keys "x", "y", "w", "h").
 */
public class SpritePosition implements Serializable {

  @SerializedName("x")
  private int x;

  @SerializedName("y")
  private int y;

  @SerializedName("w")
  private int width;

  @SerializedName("h")
  private int height;

  public int getX() {
    return x;
  }

  public int getY() {
    return y;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }
}
