/*
 * Describes how an item is played: audio, video and subtitle tracks keyed by id, DRM settings, a
 * heartbeat, playerlog config and a live TTL. Gson fills the maps. The list getters turn each map
 * into a list on first use, copy every map key into the value's id and cache the list. DRM values
 * come from the nested drm object when it is present and from the top-level fields otherwise.
 */
package com.belriro.app.model.content;

import com.google.gson.annotations.SerializedName;
import com.belriro.app.api.Subtitle2;
import com.belriro.app.tracking.TrackingConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Streams implements Serializable {

  @SerializedName("audio")
  private Map<String, Stream> audioMap;

  @SerializedName("video")
  private Map<String, Stream> videoMap;

  @SerializedName("custom_data")
  private String customData;

  @SerializedName("gateway")
  private String gateway;

  @SerializedName("playerlog")
  private TrackingConfig playerLog;

  @SerializedName("subtitles")
  private Map<String, Subtitle2> subtitleMap;


  @SerializedName("heartbeat")
  private Heartbeat heartbeat;

  @SerializedName("drm")
  private DrmInfo drm;

  @SerializedName("live_ttl")
  private int liveTtl;

  /**
   * Lazily built caches; an empty cache counts as unbuilt and is rebuilt on the next call.
   */
  private List<Stream> audioStreams;
  private List<Stream> videoStreams;
  private List<Subtitle2> subtitleStreams;

  /**
   * Returns the cached list if it has entries; otherwise rebuilds it from audioMap, giving an
   * empty list when the map is null. Setting the stream id changes the Stream objects held by the
   * map, so map and list share the id.
   */
  public List<Stream> getAudioStreams() {
    if (audioStreams != null && !audioStreams.isEmpty()) {
      return audioStreams;
    }

    audioStreams = new ArrayList<>();

    if (audioMap == null)
      return audioStreams;

    for (Map.Entry<String, Stream> entry : audioMap.entrySet()) {
      Stream s = entry.getValue();
      s.setStreamId(entry.getKey());
      audioStreams.add(s);
    }
    return audioStreams;
  }

  /**
   * Same build and cache rules as getAudioStreams, applied to videoMap.
   */
  public List<Stream> getVideoStreams() {
    if (videoStreams != null && !videoStreams.isEmpty()) {
      return videoStreams;
    }

    videoStreams = new ArrayList<>();

    if (videoMap == null)
      return videoStreams;

    for (Map.Entry<String, Stream> entry : videoMap.entrySet()) {
      Stream s = entry.getValue();
      s.setStreamId(entry.getKey());
      videoStreams.add(s);
    }
    return videoStreams;
  }

  /**
   * The nested drm object takes precedence even when its own custom data is null; the top-level
   * custom_data is used only when drm is absent.
   */
  public String getDrmCustomData() {
    return drm != null ? drm.getCustomData() : customData;
  }

  public String getDrmGateway() {
    return drm != null ? drm.getGateway() : gateway;
  }


  /**
   * 0 when live_ttl is absent from the JSON.
   */
  public int getLiveTtl() {
    return liveTtl;
  }

  public TrackingConfig getPlayerLog(){
    return playerLog;
  }

  /**
   * Same lazy build as the stream getters; each Subtitle2 receives its map key as its subtitle id.
   */
  public List<Subtitle2> getSubtitles() {
    if (null != subtitleStreams && !subtitleStreams.isEmpty()) {
      return subtitleStreams;
    }

    subtitleStreams = new ArrayList<>();

    if (subtitleMap == null)
      return subtitleStreams;

    for (Map.Entry<String, Subtitle2> entry : subtitleMap.entrySet()) {
      Subtitle2 s = entry.getValue();
      s.setSubtitleId(entry.getKey());
      subtitleStreams.add(s);
    }

    return subtitleStreams;
  }

  public Heartbeat getHeartbeat() {
    return heartbeat;
  }
}
