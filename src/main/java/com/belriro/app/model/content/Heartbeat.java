/*
 * Gson-read settings for a periodic playback ping: target URL, interval and data. The string
 * getters give an empty string instead of null, and interval is 0 when absent.
 */
package com.belriro.app.model.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Heartbeat implements Serializable {

  @SerializedName("url")
  private String url;

  @SerializedName("interval")
  private int interval;

  @SerializedName("data")
  private String data;

  public String getData() {
    return data == null ? "" : data;
  }

  public String getUrl() {
    return url == null ? "" : url;
  }

  public int getInterval() {
    return interval;
  }
}
