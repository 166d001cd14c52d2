/*
 * Contract for objects that build the player's renderers and can cancel a build in progress.
 */
package com.brarolix.weplayer.playback;

public interface RendererBuilder {
  void cancel();

  void buildRenderers(PlayerInternal player);
}
