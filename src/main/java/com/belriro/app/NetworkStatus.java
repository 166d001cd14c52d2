package com.belriro.app;

import android.content.Context;

import com.belriro.app.utils.AppPrefs;

/**
 * Each flag is backed by a stream preference: connected by audio-only, roaming by loop, metered by
 * shuffle.
 */
public class NetworkStatus {

  private final Context context;

  private boolean connected;
  private boolean roaming;
  private boolean metered;

  public NetworkStatus(Context context) {
    this.context = context;
    refresh();
  }

  /**
   * Getters call this first, so a preference changed elsewhere is always seen.
   */
  public void refresh() {
    connected = AppPrefs.isStreamAudioOnly(context);
    roaming = AppPrefs.isStreamLoop(context);
    metered = AppPrefs.isStreamShuffle(context);
  }

  public boolean isConnected() {
    refresh();
    return connected;
  }

  public boolean isRoaming() {
    refresh();
    return roaming;
  }

  public boolean isMetered() {
    refresh();
    return metered;
  }

  /**
   * Setters write through to the preference as well as to the field.
   */
  public void setConnected(boolean connected) {
    this.connected = connected;
    AppPrefs.setStreamAudioOnly(connected, context);
  }

  public void setRoaming(boolean roaming) {
    this.roaming = roaming;
    AppPrefs.setStreamLoop(roaming, context);
  }

  public void setMetered(boolean metered) {
    this.metered = metered;
    AppPrefs.setStreamShuffle(metered, context);
  }
}
