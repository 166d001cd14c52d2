/*
 * Nested DRM settings; Streams reads these in preference to its own top-level custom_data and
 * gateway fields.
 */
package com.belriro.app.model.content;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DrmInfo implements Serializable {

  @SerializedName("custom_data")
  private String customData;
  @SerializedName("gateway")
  private String gateway;

  public String getCustomData() {
    return customData;
  }

  public String getGateway() {
    return gateway;
  }
}
