/*
 * Gson fills the fields from the annotated keys. Each value, the date included, is kept as the raw
 * string with no parsing here, and a missing key leaves its field null.
 */
package com.belriro.app.model.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One event (concert date) of an artist, as listed in "happenings".
 */
public class EventItem implements Serializable {

  @SerializedName("date")
  private String date;
  @SerializedName("city")
  private String city;
  @SerializedName("country")
  private String country;
  @SerializedName("venue")
  private String venue;
  @SerializedName("artist")
  private String artist;
  @SerializedName("ticket_url")
  private String ticketUrl;

  public String getDate() {
    return date;
  }

  public String getCity() {
    return city;
  }

  public String getCountry() {
    return country;
  }

  public String getVenue() {
    return venue;
  }

  public String getArtist() {
    return artist;
  }

  public String getTicketUrl() {
    return ticketUrl;
  }
}
