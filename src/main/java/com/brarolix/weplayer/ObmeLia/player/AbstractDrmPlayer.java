package com.brarolix.weplayer.ObmeLia.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.obmelia.drmagent.v2.AbstractDRMCallbackListener;
import com.obmelia.drmagent.v2.DRMAgentConfiguration;
import com.obmelia.drmagent.v2.DRMAgentException;
import com.obmelia.drmagent.v2.DRMCacheInfo;
import com.obmelia.drmagent.v2.DRMContent;
import com.obmelia.drmagent.v2.DRMError;
import com.obmelia.drmagent.v2.DRMRights;
import com.obmelia.drmagent.v2.download.AbstractDownloadEventListener;
import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;
import com.obmelia.drmagent.v2.subtitles.Subtitle;
import com.brarolix.weplayer.ObmeLia.DrmAgentDelegate;
import com.brarolix.weplayer.ObmeLia.DrmBundleHelper;
import com.brarolix.weplayer.ObmeLia.DrmBundleKeys;
import com.brarolix.weplayer.ObmeLia.PlayerListener;
import com.brarolix.weplayer.ObmeLia.manager.InsideDrmManager;
import com.brarolix.weplayer.ObmeLia.exceptions.InsideDrmManagerException;
import com.brarolix.weplayer.PlayerGeneralConfig;

import util.log.Logger;

import java.net.URI;

/**
 * Base for DRM playback: loads the content through InsideDrmManager and starts playback only once
 * onContentReady fires. Subclasses choose how playback starts.
 */
public abstract class AbstractDrmPlayer
		implements
			MediaPlayer.OnBufferingUpdateListener,
			MediaPlayer.OnCompletionListener,
			MediaPlayer.OnInfoListener,
			MediaPlayer.OnSeekCompleteListener,
			MediaPlayer.OnTimedTextListener,
			MediaPlayer.OnVideoSizeChangedListener,
			InsideDrmManager.ContentReadyListener {

	Context context;
	Bundle params;
	MediaPlayer player;
	URI uri;

	boolean prepared = false;

	DRMAgentException error;
	
	PlayerListener playerListener;
	
	private long startTime;
	
	private PlayerGeneralConfig config;
	
	InsideDrmManager drmSession;

	private AbstractDRMCallbackListener callbackListener;

	private int cachedDurationMs;

	private boolean resumed = false;

	private boolean ready = false;

	/**
	 * Does nothing when params is null. startTime is the base for the elapsedTime values in the
	 * logs. A load failure is only printed, never rethrown to the caller.
	 */
	public void initialize() {
		if (params != null) {
			startTime = System.currentTimeMillis();
			config = params.getParcelable("PARAM_GENERAL_CONFIG");

			drmSession = new InsideDrmManager(context);
			drmSession.addListener(this);
			try {
				drmSession.loadContent(params);
			} catch (InsideDrmManagerException e) {
				e.printStackTrace();
			}
			// play media after a DRM content is ready
		}

	}

	/**
	 * Called when video playback has to stop.
	 */
	public void release() {
		// Cleared first so nothing treats a player being torn down as prepared. The display is
		// detached before reset and release, and the field is nulled so later calls see no player.
		prepared = false;
		if (player != null) {
			player.setDisplay(null);
			player.reset();
			player.release();
			player = null;
		}
		if (callbackListener != null) {
			DrmAgentDelegate.removeListener(callbackListener);
		}
		if (DrmAgentDelegate.agent != null) {
			DrmAgentDelegate.removeHdmiReceiver(context);
		}
		drmSession.release();
	}

	/**
	 * The agent must be initialized before getAgent is used. The configuration is read, changed
	 * and written back, with offline mode following config.isLoop(). Needs config, which
	 * initialize sets only when params is non-null.
	 */
	public void applyOfflineMode() {
		drmSession.ensureAgentInitialized();
		DRMAgentConfiguration configuration = drmSession.getAgent().getDRMAgentConfiguration();
		configuration.setOfflineMode(config.isLoop());
		drmSession.getAgent().setDRMAgentConfiguration(configuration);
	}


	/**
	 * The first call opens the content and starts playback. Once resumed is set, later calls only
	 * re-create a missing player. Any exception is logged and rethrown to onContentReady.
	 */
	private void handleContentReady() {
		try {
			if (context != null) {
				if (resumed) {
					retrievePlayerIfMissing();
				} else {
					// special parameter in intent indicates download and play
					// mode
					boolean downloadAndPlay = params.getString("DOWNLOAD_AND_PLAY") != null;
					uri = (URI) params.get(DrmBundleKeys.uriKey);

					// check if content contains rights
					DRMContent content = drmSession.getContent();

					// Unprotected content skips the rights check. Protected content plays only
					// with VALID or RIGHTS_ON_DEMAND rights, otherwise it returns without starting
					// playback.
					if (content.isProtected()) {
						DRMRights.DRMRightsType rightsType = content.getDRMRights().getDRMRightsType();

						if ((rightsType == DRMRights.DRMRightsType.VALID) || (rightsType == DRMRights.DRMRightsType.RIGHTS_ON_DEMAND)) {
							// normal initialization of media player

							Log.d("InsidePlayMedia", "Rights available or on-demand, initiating initialization: " + elapsedTime());
						} else {
							// no usable rights, nothing to play
							return;
						}
					}
					Log.d("InsidePlayMedia", "Opening Content: " + elapsedTime());
					// see if the intent gives additional configuration on how
					// HDMI control should be handled, do if applicable
					DrmBundleHelper.applyHdmiControl(context, drmSession.getAgent(), params);

					// see if the intent gives additional configuration on how
					// video tracks should be handled, do if applicable
					DrmBundleHelper.applyVideoTracks(content, params);
					// if the "download-and-play" special parameter is enabled
					// configure download&play
					if (downloadAndPlay) {
						// apply the cache related parameters
						DrmBundleHelper.applyDownloadAndPlay(content, new DownloadCaptureListener(), params);
						// Read after applyDownloadAndPlay so the cache settings are already
						// applied.
						DRMCacheInfo cacheInfo = drmSession.getContent().getDRMCacheInfo();
						if (cacheInfo != null) {
							// The int cast applies to the cached duration before the multiply,
							// e.g. a cached duration of 12 gives 12000.
							cachedDurationMs = (int) cacheInfo.getDurationCached() * 1000;
						}
					}
					startPlayback();
				}
			}
		} catch (Exception e) {
			Log.e("InsidePlayMedia", "resume activity listener", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Helper method to start playback
	 */
	protected abstract void startPlayback();

	/**
	 * Only acts when the player is gone, e.g. after onCompletion or releaseMediaPlayer nulled it.
	 * onPlayerCreated lets a subclass configure the new player.
	 */
	private void retrievePlayerIfMissing() {
		if (player == null) {
			try {
				player = drmSession.getContent().retrieveMediaPlayer(context);
				onPlayerCreated();
			} catch (Exception e) {
				Logger.error("InsidePlayMedia",
						"Error occurred while retrieving media player: " + e.getMessage(), e);
			}
		}
	}

	private long elapsedTime() {
		return System.currentTimeMillis() - startTime;
	}

	/**
	 * resumed becomes true only after a callback whose handleContentReady returns without
	 * throwing, so a failed first attempt is retried on the next callback. Every later callback
	 * only re-creates a missing player.
	 */
	@Override
	public void onContentReady(DRMContent drmContent) {
		try {
			handleContentReady();
			resumed = true;
		} catch (Exception e) {
			Logger.error("InsidePlayMedia", "Error occurred while resuming activity: " + e.getMessage(), e);
		}
	}

	/**
	 * Implement to set-up any properties on the newly created player such as
	 * listeners
	 * 
	 * Base implementation does nothing
	 */
	protected void onPlayerCreated() {
		// NO-OP
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		Logger.debug("InsidePlayMedia - on buffering update:[" + percent + "]");

	}

	/**
	 * The finished player is released here, so the next content-ready callback must retrieve a new
	 * one.
	 */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		Log.d("InsidePlayMedia", "onCompletion called, stopping playback");

		mediaPlayer.setDisplay(null);
		mediaPlayer.reset();
		mediaPlayer.release();
		player = null;

		// forget the stored resume position of the finished content
		SharedPreferences settings = null;
		if (context != null) {
			settings = context.getSharedPreferences("obmeLiaSharedPref", Context.MODE_PRIVATE);
		}
		// Stored keys are removed only when resume-from-last-time is enabled. They are "<uri>.uri"
		// and "<uri>.time".
		if (settings != null && settings.getBoolean("PREFERENCES_RESUME_PLAY_FROM_LAST_KNOWN_TIME", false)) {
			SharedPreferences.Editor edit = settings.edit();
			edit.remove(uri.toString() + ".uri");
			edit.remove(uri.toString() + ".time");
			edit.commit();
		}
		if (this.playerListener != null) {
			this.playerListener.notifyPlaybackEnded();
		}
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
		if (playerListener != null) {
			playerListener.notifyVideoSizeChanged(width, height);
		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mediaPlayer) {

	}

	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, int infoType, int extra) {
		// false reports the info event as not handled.
		return false;
	}

	@Override
	public boolean onInfo(MediaPlayer mediaPlayer, MediaPlayer.OnInfoEventType type, Object extra) {
		return false;
	}

	/**
	 * Forwards each new subtitle frame to the player listener.
	 */
	@Override
	public void onSubtitle(MediaPlayer mediaPlayer, Subtitle subtitle) {
		if (this.playerListener != null) {
			this.playerListener.notifySubtitle(subtitle);
		}
	}

	/**
	 * Every cast must succeed, so the argument must implement all eight listener interfaces,
	 * including the error and prepared ones this class lacks. Passing null detaches all listeners.
	 * Requires a non-null player.
	 */
	void attachListeners(Object toBeAttachedTo) {
		player.setOnBufferingUpdateListener((MediaPlayer.OnBufferingUpdateListener) toBeAttachedTo);
		player.setOnErrorListener((MediaPlayer.OnErrorListener) toBeAttachedTo);
		player.setOnCompletionListener((MediaPlayer.OnCompletionListener) toBeAttachedTo);
		player.setOnPreparedListener((MediaPlayer.OnPreparedListener) toBeAttachedTo);
		player.setOnTimedTextListener((MediaPlayer.OnTimedTextListener) toBeAttachedTo);
		player.setOnVideoSizeChangedListener((MediaPlayer.OnVideoSizeChangedListener) toBeAttachedTo);
		player.setOnSeekCompleteListener((MediaPlayer.OnSeekCompleteListener) toBeAttachedTo);
		player.setOnInfoListener((MediaPlayer.OnInfoListener) toBeAttachedTo);
	}
	
	/**
	 * DRM Agent Download Event Listener implementation
	 */
	private class DownloadCaptureListener extends AbstractDownloadEventListener {

		private String tag = "CaptureDLListener";

		/**
		 * Called once the download has started
		 */
		@Override
		public void started(DRMContent drmContent, int byteOffset, int blockSize, int blocks) {
			// Each block counts as one second, e.g. 30 blocks give 30000 ms.
			cachedDurationMs = (blocks * 1000);
		}

		/**
		 * Called once the download has been stopped
		 */
		@Override
		public void stopped(DRMContent drmContent, int totalBytesDownloaded, int totalBlocksDownloaded,
				int totalBytes) {
		}

		/**
		 * Called once the download is done
		 */
		@Override
		public void complete(DRMContent drmContent, int totalBytesDownloaded, int totalBlocksDownloaded) {
			cachedDurationMs = (totalBlocksDownloaded * 1000);
			Toast.makeText(context, "Download completed", Toast.LENGTH_LONG).show();
		}

		/**
		 * Called once each block of data has been downloaded
		 */
		@Override
		public void segmentDownloaded(DRMContent drmContent, int blockSize, int byteOffset, int totalBytes,
				int totalBlocks) {
			cachedDurationMs = (totalBlocks * 1000);
		}

		/**
		 * Called if a download error has been encountered
		 */
		@Override
		public void error(DRMContent content, DRMError error) {
			Toast.makeText(context, "Error occurred during download of addition media data: " + error, Toast.LENGTH_LONG)
					.show();
		}
	}




}
