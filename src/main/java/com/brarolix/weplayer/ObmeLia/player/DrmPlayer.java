package com.brarolix.weplayer.ObmeLia.player;

import android.content.Context;
import android.os.Bundle;

import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;
import com.brarolix.weplayer.ObmeLia.PlayerListener;

/**
 * Concrete player whose construction immediately starts loading the content.
 */
public class DrmPlayer extends RetrievingDrmPlayer {

	

	// ============ initialization and destruction================
	
	/**
	 * Creates the player and starts loading the content.
	 * 
	 * @param context
	 * @param params
	 * @param callbacks
	 */
	public DrmPlayer(Context context, Bundle params, PlayerListener callbacks) {
		// Must be set before initialize, which reads params and context.
		this.context = context;
		this.params = params;
		this.playerListener = callbacks;
		initialize();
	}

	// ===========base player abstraction===============
	@Override
	public void initialize() {
		super.initialize();
	}

	/**
	 * Returns the current player, null until retrieved.
	 */
	public MediaPlayer getMediaPlayer() {
		return player;
	}

	/**
	 * releases media players player resources from memory.
	 */
	public void releaseMediaPlayer() {
		// Releases the player but keeps the DRM session, unlike release.
		if (player != null) {
			player.setDisplay(null);
			player.reset();
			player.release();
			player = null;
		}
	}



}
