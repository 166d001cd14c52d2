/*
 * Holds the audio-only, loop and shuffle stream flags. Each getter reads all three again from
 * AppPrefs before it returns, so changes saved elsewhere are seen, and each setter updates its
 * field and writes the value back. The fields are therefore only a cache of the stored values.
 */
package com.belriro.app;

import android.content.Context;

import com.belriro.app.utils.AppPrefs;

/**
 * Each flag is backed by a stream preference: audio-only, loop and shuffle.
 */
public class NetworkStatus {

  private final Context context;

  private boolean audioOnly;
  private boolean loop;
  private boolean shuffle;

  public NetworkStatus(Context context) {
    this.context = context;
    refresh();
  }

  public void refresh() {
    audioOnly = AppPrefs.isStreamAudioOnly(context);
    loop = AppPrefs.isStreamLoop(context);
    shuffle = AppPrefs.isStreamShuffle(context);
  }

  public boolean isAudioOnly() {
    refresh();
    return audioOnly;
  }

  public boolean isLoop() {
    refresh();
    return loop;
  }

  public boolean isShuffle() {
    refresh();
    return shuffle;
  }

  public void setAudioOnly(boolean audioOnly) {
    this.audioOnly = audioOnly;
    AppPrefs.setStreamAudioOnly(audioOnly, context);
  }

  public void setLoop(boolean loop) {
    this.loop = loop;
    AppPrefs.setStreamLoop(loop, context);
  }

  public void setShuffle(boolean shuffle) {
    this.shuffle = shuffle;
    AppPrefs.setStreamShuffle(shuffle, context);
  }
}
