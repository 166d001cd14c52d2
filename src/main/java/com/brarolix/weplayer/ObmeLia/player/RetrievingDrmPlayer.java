package com.brarolix.weplayer.ObmeLia.player;

import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;
import com.brarolix.weplayer.ObmeLia.DrmBundleHelper;

import util.log.Logger;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Retrieves the media player, applies track settings and prepares it asynchronously. Readiness and
 * errors are forwarded to the PlayerListener.
 */
public abstract class RetrievingDrmPlayer extends AbstractDrmPlayer
		implements
			MediaPlayer.OnErrorListener,
			MediaPlayer.OnPreparedListener {


	/**
	 * Set only after openContent has fully configured a player. onPlayerCreated does nothing until
	 * then.
	 */
	private boolean setupDone = false;

	/**
	 * how to start playback when it comes to sublasses.
	 */
	@Override
	protected void startPlayback() {
		if (context != null) {
			openContent();
		}
	}

	/**
	 * what to do when the player is ready
	 */
	@Override
	protected void onPlayerCreated() {
		if (context != null) {
			try {
				if (setupDone) {
					attachListeners(this);
					
					player.setScreenOnWhilePlaying(true);
					// Ignores the recommended level and always returns the first one, so the
					// content needs at least one quality level.
					player.setVideoQualityLevelEvaluator(new MediaPlayer.VideoQualityLevelEvaluator() {

						@Override
						public DRMContent.VideoQualityLevel evaluateVideoQualityLevel(
								DRMContent content,
								DRMContent.VideoQualityLevel currentVideoQualityLevel,
								DRMContent.VideoQualityLevel recommendedVideoQualityLevel,
								long communcationsLatency, long estimatedBandwidthKbps) {
							List<DRMContent.VideoQualityLevel> qualityLevels = content.getVideoQualityLevels();
							// always pick the first available quality level
							return qualityLevels.get(0);
						}
					});
					player.prepareAsync();
				}

			} catch (Exception e) {
				Logger.error("error: " + e.getMessage(), e);
			}

		}
	}

	/**
	 * The caller blocks on join, so this is effectively synchronous. join also makes the player
	 * written by the worker thread visible here. The worker's exception is carried back through
	 * the AtomicReference.
	 */
	private void openContent() {
		// retrieve the player on a separate thread and wait for it

		try {
			error = null;

			final AtomicReference<Exception> failure = new AtomicReference<Exception>();
			Thread retriever = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						player = drmSession.getContent().retrieveMediaPlayer(context);
					} catch (Exception e) {
						failure.set(e);
					}
				}
			});
			retriever.start();
			// wait for the thread to handle the media player creation
			retriever.join();

			// in case of exception, rethrow
			if (failure.get() != null) {
				// Rethrown only to reach the catch below, which just logs.
				throw failure.get();
			}

			// there were no errors while creating the media player
			if (player == null) {
				Logger.error("Error occurred during retrieval of media player");

			} else {

			// see if the intent gives additional configuration on how audio
			// tracks should be handled, do if applicable
			DrmBundleHelper.applyAudioTrack(player, params);

			// see if the intent gives additional configuration on how subtitle
			// tracks should be handled, do if applicable
			DrmBundleHelper.applySubtitleTrack(drmSession.getContent(), player, params);
			// Set after the tracks are applied so onPlayerCreated only reconfigures players after
			// a complete first setup.
			setupDone = true;

				attachListeners(this);
				
				player.setScreenOnWhilePlaying(true);
				// Completion is reported through onPrepared.
				player.prepareAsync();
			}
				
		} catch (Exception e) {
			Logger.error("Exception occurred during retrieval of media player", e);
			if (playerListener != null) {
				playerListener.notifyError(MediaPlayer.OnErrorEventType.MEDIA_ERROR, e);
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		// Ignored when the player has already been released.
		if (this.player != null){
			this.prepared = true;
			if (playerListener != null) {

				this.playerListener.notifyPlayerReady(player);
			}
		}
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int errorCode, int extra) {
		Logger.warn("onError: i[" + errorCode + "], i1:[" + extra + "]");
		if (this.playerListener != null) {
			this.playerListener.notifyMediaError(errorCode, extra);
		}


		// false reports the error as not handled.
		return false;
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, MediaPlayer.OnErrorEventType type, Object messageBuffer) {
		String message = "Error received: " + type + "/" + messageBuffer;
		Logger.warn("onError: " + message);
		if (this.playerListener != null) {
			this.playerListener.notifyError(type, messageBuffer);
		}


		return false;
	}
}
