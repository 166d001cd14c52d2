/*
 * Drives video playback for the fragment through two players: primaryPlayer normally, and
 * secondaryPlayer whenever the inherited isEnded flag is set, so most queries and track changes
 * branch on isEnded. prepareContent lazily builds the primary player, registers this class as its
 * listener and prepares it with a renderer from getRendererBuilder, which picks a plain extractor
 * source or a DASH source with Widevine DRM. releaseContent saves the position into the current
 * model with setDuration, and prepareContent and refreshCurrentModel later seek back to it. Player
 * state, error and cue callbacks update the progress bar, shutter, controls and subtitles, and map
 * failures to ErrorType values.
 */
package com.brarolix.weplayer.playback;

import android.media.MediaCodec;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.MediaCodecTrackRenderer;
import com.google.android.exoplayer.audio.AudioTrack;
import com.google.android.exoplayer.text.Cue;
import com.google.android.exoplayer.util.Util;
import com.brarolix.weplayer.PlayerFragment;
import com.brarolix.weplayer.PlayerModelSubtitle;
import com.brarolix.weplayer.PlayerModelVideo;
import com.brarolix.weplayer.renderer.dash.DashRendererBuilder;
import com.brarolix.weplayer.renderer.dash.WidevineMediaDrmCallback;
import com.brarolix.weplayer.extractor.ExtractorRendererBuilder;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PlayerFragmentBase extends PlayerFragment implements PlayerController.PlayerEventListener,
		PlayerController.PlayerErrorListener, PlayerController.PlayerStateListener, PlayerInternal.EventListener,
		PlayerInternal.ErrorListener, PlayerInternal.StateListener {

	/**
	 * When true, the next prepareContent call prepares primaryPlayer with a fresh renderer
	 * builder; it is set when the player is created and after an unknown error, and cleared once
	 * preparation has been attempted.
	 */
	protected boolean needsTrackRestore = false;
	protected PlayerInternal primaryPlayer = null;
	protected PlayerController secondaryPlayer = null;
	private boolean pendingFlag = false;

	/**
	 * DRM callback of the last DASH stream that had its own custom data; onDrmError reads the
	 * license response from it. It is null after building a stream that used the default model's
	 * DRM settings.
	 */
	private WidevineMediaDrmCallback drmConfig = null;

	public PlayerFragmentBase() {}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void prepareContent() {
		if (generalConfig.isControllerShown()) {
			progressBar.setVisibility(View.VISIBLE);
		}

		if (this.primaryPlayer == null) {
			this.primaryPlayer = new PlayerInternal();
			this.primaryPlayer.addListener((PlayerInternal.StateListener) this);
			this.primaryPlayer.setErrorListener((PlayerInternal.ErrorListener) this);
			this.primaryPlayer.setEventListener((PlayerInternal.EventListener) this);
			// The model's duration field holds the resume position saved by releaseContent, so a
			// recreated player continues where the old one stopped.
			this.primaryPlayer.seekTo(playerModels.get(currentIndex).getDuration());
			// A new player has no renderers yet, so this forces the preparation below.
			needsTrackRestore = true;

			if (controls != null) {
				controls.setMediaPlayer(primaryPlayer.getPlayerControl());
			}

			if (generalConfig.isFullscreen()) {
				super.onFullscreenChanged(true);
			}
		}

		if (needsTrackRestore) {
			RendererBuilder rendererBuilder = getRendererBuilder();
			if (rendererBuilder != null) {
				this.primaryPlayer.prepare(rendererBuilder);
			}

			// Cleared even when no builder could be made, so a failed build is not retried until
			// needsTrackRestore is set again.
			needsTrackRestore = false;
		}

		if (generalConfig.isAutoPlay()) {
			this.primaryPlayer.setPlayWhenReady(true);
		}
	}

	@Override
	protected void releaseContent() {
		if (this.primaryPlayer != null) {
			// The position is saved before release so prepareContent can seek back to it; if both
			// players exist, the secondary player's position is written last and wins.
			long pos = this.primaryPlayer.getCurrentPosition();

			playerModels.get(currentIndex).setDuration(pos);
			this.primaryPlayer.removeListener(this);
			this.primaryPlayer.setErrorListener((PlayerInternal.ErrorListener) null);
			this.primaryPlayer.setCallback((PlayerInternal.Callback) null);
			this.primaryPlayer.release();
			this.primaryPlayer = null;

			playerInterface.onItemRemoved(this);
		}

		if (this.secondaryPlayer != null) {
			long pos = this.secondaryPlayer.getCurrentPosition();

			playerModels.get(currentIndex).setDuration(pos);
			this.secondaryPlayer.removeListener(this);
			this.secondaryPlayer.setErrorListener((PlayerController.PlayerErrorListener) null);
			this.secondaryPlayer.setInfoListener((PlayerController.PlayerInfoListener) null);
			this.secondaryPlayer.release();
			this.secondaryPlayer = null;

			playerInterface.onItemRemoved(this);
		}
	}

	@Override
	protected boolean isPlaying() {
		// False when the active player (secondary if isEnded, else primary) or its control is
		// missing; otherwise it is the active control's own playing state. The null checks come
		// first, so the final call never dereferences a missing player.
		return !(!isEnded && (primaryPlayer == null || primaryPlayer.getPlayerControl() == null)) && !(isEnded && (secondaryPlayer == null || secondaryPlayer.getPlayerControl() == null)) &&
				(isEnded ? secondaryPlayer.getPlayerControl().isPlaying() : primaryPlayer.getPlayerControl().isPlaying());
	}

	@Override
	protected long getCurrentPosition() {
		// Both conditions require primaryPlayer, and secondaryPlayer as well when isEnded;
		// otherwise the value saved in the model is returned, for example after releaseContent has
		// nulled the players.
		if (primaryPlayer != null && !(isEnded && secondaryPlayer == null)) {
			if (isEnded) {
				return secondaryPlayer.getCurrentPosition();
			} else {
				return primaryPlayer.getCurrentPosition();
			}
		}

		return playerModels.get(currentIndex).getDuration();
	}

	protected long getBufferedPosition() {
		// Uses the same player selection as getCurrentPosition, but reports 0 when no active
		// player is available.
		if (primaryPlayer != null && !(isEnded && secondaryPlayer == null)) {
			if (isEnded) {
				return secondaryPlayer.getBufferedPosition();
			} else {
				return primaryPlayer.getBufferedPosition();
			}
		}

		return 0;
	}

	@Override
	protected long getDuration() {
		// Reports 0 under the same conditions as getBufferedPosition.
		if (primaryPlayer != null && !(isEnded && secondaryPlayer == null)) {
			return isEnded ? secondaryPlayer.getDuration() : primaryPlayer.getDuration();
		}
		return 0;
	}

	@Override
	protected void refreshCurrentModel() {
		// Any exception during the refresh is swallowed, so a failed switch leaves playback as it
		// was without reporting an error.
		try {
			if (generalConfig.isPlaylistMode()) {
				Log.d("PlayerFragment", "ChangeStreamUrl-mPlayerGeneralConfig.isConcert(): " + generalConfig.isPlaylistMode()
						+ ", seek to: " + (playerModels.get(currentIndex).getCurrentPosition()));
				// In playlist mode only the position is updated; the stream itself is not rebuilt.
				if (!isEnded) {
					primaryPlayer.seekTo(playerModels.get(currentIndex).getCurrentPosition());
				}
			} else {
				if (isEnded) {
					// The builder is made here only to check that a stream URL resolves and is
					// then discarded, though building it still replaces drmConfig.
					if (getRendererBuilder() != null) {
						Log.d("PlayerFragment", "ChangeStreamUrl-mPlayer.getSelectedTrack(Player.TYPE_TEXT): " + secondaryPlayer.getSelectedTrack(PlayerController.TYPE_TEXT));
						// The text track index is read before the reload and applied after it, so
						// the subtitle choice survives the reload.
						int currentSelectedSubtitleIndex = secondaryPlayer.getSelectedTrack(PlayerController.TYPE_TEXT);
						secondaryPlayer.reload();
						secondaryPlayer.setSelectedTrack(PlayerController.TYPE_TEXT, currentSelectedSubtitleIndex);
					}
					playerInterface.onModelChanged(playerModels.get(currentIndex));
				} else {
					// Seeking first makes the re-prepared source start from the position stored in
					// the model, such as the one onCheckedChanged saves before a quality change.
					primaryPlayer.seekTo(playerModels.get(currentIndex).getDuration());
					RendererBuilder rendererBuilder = getRendererBuilder();
					if (rendererBuilder != null) {
						Log.d("PlayerFragment", "ChangeStreamUrl-mPlayer.getSelectedTrack(Player.TYPE_TEXT): " + primaryPlayer.getSelectedTrack(PlayerController.TYPE_TEXT));
						int currentSelectedSubtitleIndex = primaryPlayer.getSelectedTrack(PlayerController.TYPE_TEXT);
						primaryPlayer.prepare(rendererBuilder);
						primaryPlayer.setSelectedTrack(PlayerController.TYPE_TEXT, currentSelectedSubtitleIndex);
					}
					playerInterface.onModelChanged(playerModels.get(currentIndex));
				}
			}

			// With more than one model, the seek bar preview is reset for the new item.
			if (playerModels.size() > 1) {
				spriteImage.setImageDrawable(null);
				initAboveSeekBar();
			}
		} catch (Exception ignore) {

		}
	}

	public void pausePlayers() {
		if (this.primaryPlayer != null) {
			this.primaryPlayer.getPlayerControl().pause();
		}
		if (this.secondaryPlayer != null) {
			this.secondaryPlayer.getPlayerControl().pause();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int id) {
		Log.d("PlayerFragment", "onCheckedChanged-radioGroup.getCheckedRadioButtonId(): "
				+ radioGroup.getCheckedRadioButtonId());
		AppCompatRadioButton radioButton = (AppCompatRadioButton) radioGroup.findViewById(id);

		if (radioGroup.getId() == audioRadioGroup.getId()) {
			// Buttons in the audio group are tagged with a PlayerModelVideo, so its id identifies
			// the chosen quality.
			int lastSelectedQuality = ((PlayerModelVideo) radioButton.getTag()).getId();
			Log.d("PlayerFragment", "mListPlayerModel.get(mCurrentIndexToPlay).getSelectedVideo().getId(): "
					+ playerModels.get(currentIndex).getSelectedVideo().getId());
			// Only a real change rebuilds the stream: the position is saved, the video index
			// updated, the panel hidden and stale cues cleared, and then refreshCurrentModel
			// re-prepares from that position.
			if (lastSelectedQuality != playerModels.get(currentIndex).getSelectedVideo().getId()) {
				playerModels.get(currentIndex).setDuration(getCurrentPosition());
				playerModels.get(currentIndex).setVideoIndex(lastSelectedQuality);
				audioSubtitlePanel.setVisibility(View.INVISIBLE);
				subtitleLayout.setCues(null);
				refreshCurrentModel();
			}
		} else if (radioGroup.getId() == subtitleRadioGroup.getId()) {
			// track type 2 is the text track
			Log.d("PlayerFragment", "mPlayer.getSelectedTrack(Player.TYPE_TEXT): "
					+ primaryPlayer.getSelectedTrack(PlayerController.TYPE_TEXT));
			// The comparison uses the track of whichever player is active.
			int activeSelectedTrack = isEnded ? secondaryPlayer.getSelectedTrack(PlayerController.TYPE_TEXT) : primaryPlayer.getSelectedTrack(PlayerController.TYPE_TEXT);
			if (radioGroup.getCheckedRadioButtonId() - subtitleIdBase != activeSelectedTrack) {
				// The checked id minus subtitleIdBase is the text track index, where -1 means
				// subtitles off and is stored as subtitle id 0. For example, subtitleIdBase + 2
				// selects track 2.
				if (radioGroup.getCheckedRadioButtonId() - subtitleIdBase == -1) {
					playerModels.get(currentIndex).setSubtitleIndex(0);
				} else {
					PlayerModelSubtitle lastSelectedSubtitle = ((PlayerModelSubtitle) radioButton.getTag());
					playerModels.get(currentIndex).setSubtitleIndex(lastSelectedSubtitle.getId());
				}
				// The new text track index is applied to the active player only.
				if (isEnded) {
					secondaryPlayer.setSelectedTrack(PlayerController.TYPE_TEXT, radioGroup.getCheckedRadioButtonId() - subtitleIdBase);
				} else {
					primaryPlayer.setSelectedTrack(PlayerController.TYPE_TEXT, radioGroup.getCheckedRadioButtonId() - subtitleIdBase);
				}
			}
		}
	}

	@Override
	public void onPlaybackStateChanged(final boolean playWhenReady, int playbackState) {
		switch (playbackState) {
			case ExoPlayer.STATE_READY:
				Log.d("PlayerFragment", "onStateChanged-STATE_READY");
				progressBar.setVisibility(View.INVISIBLE);
				// The shutter fades out over 250 ms, starting only from full opacity.
				if (shutterView.getAlpha() == 1) {
					shutterView.animate()
							.alpha(0)
							.setDuration(250L);
				}
				playerInterface.onItemSelected(this);
				// Track options are refreshed for each existing player; when both exist, the
				// secondary player's subtitle track is applied last.
				if (primaryPlayer != null) {
					super.refreshTrackOptions(playerModels.get(currentIndex).getSelectedVideo().getId(), primaryPlayer.getSelectedTrack(PlayerController.TYPE_TEXT));
				}
				if (secondaryPlayer != null) {
					super.refreshTrackOptions(playerModels.get(currentIndex).getSelectedVideo().getId(), secondaryPlayer.getSelectedTrack(PlayerController.TYPE_TEXT));
				}

				if (controls != null) {
					controls.setEnabled(generalConfig.isControllerShown());
				}

				// Controls are hidden once playback is actually running, and only when the
				// configuration shows them.
				if (isPlaying() && generalConfig.isControllerShown() && controls != null) {
					controls.hide();
				}

				if (controls != null) {
					controls.hideBuffering();
				}

				break;
			case ExoPlayer.STATE_BUFFERING:
				if (generalConfig.isControllerShown()) {
					progressBar.setVisibility(View.VISIBLE);
				}

				// Controls and the buffering indicator appear only once the shutter has fully
				// faded, so initial loading shows just the progress bar.
				if (shutterView.getAlpha() == 0 && controls != null) {
					controls.show();
					controls.showBuffering();
				}

				break;
			case ExoPlayer.STATE_ENDED:
				Log.d("PlayerFragment", "onStateChanged-STATE_ENDED");
				progressBar.setVisibility(View.INVISIBLE);

				if (generalConfig.isControllerShown() && controls != null) {
					controls.show();
				}

				// The end of playback is reported as a pause before advancing to the next item.
				playerInterface.onPause();
				super.onNext();
				break;
		}
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
		// Only width and height are forwarded; rotation and pixel aspect ratio are dropped.
		super.onVideoSizeChanged(width, height);
	}

	@Override
	public void onUnknownError(final Exception e) {
		// Marks the player for re-preparation so the next prepareContent rebuilds its renderers.
		needsTrackRestore = true;
		onPlayerError(ErrorType.UnknownError, e.getMessage());
	}

	@Override
	public void onRendererError(final Exception e) {
		onPlayerError(ErrorType.RendererInitializationError, e.getMessage());
	}

	@Override
	public void onAudioTrackInitError(AudioTrack.InitializationException e) {
		onPlayerError(ErrorType.AudioTrackInitializationError, e.getMessage());
	}

	@Override
	public void onAudioTrackWriteError(AudioTrack.WriteException e) {
		onPlayerError(ErrorType.AudioTrackWriteError, e.getMessage());
	}

	@Override
	public void onAudioTrackUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
		onPlayerError(ErrorType.AudioTrackUnderrun, "onAudioTrackUnderrunError");
	}

	@Override
	public void onDecoderInitError(final MediaCodecTrackRenderer.DecoderInitializationException e) {
		onPlayerError(ErrorType.DecoderInitializationError, e.getMessage());
	}

	@Override
	public void onCryptoError(final MediaCodec.CryptoException e) {
		onPlayerError(ErrorType.CryptoError, e.getMessage());
	}

	@Override
	public void onLoadError(final int sourceId, final IOException e) {
		onPlayerError(ErrorType.LoadError, e.getMessage());
	}

	@Override
	public void onDrmError(Exception e) {
		try {
			// This throws when drmConfig is null, because the stream used the default model's DRM
			// settings, and the outer catch then reports a session manager error.
			final String responseText = drmConfig.getLicenseResponse();
			try {
				final JSONObject responseBodyJson = new JSONObject(responseText);

				// A missing or non-integer internal_code falls back to 9999. Codes 4301 and 4302
				// get their own error types; every other code is reported as DrmUnknownError with
				// the server's raw_message, or an empty string if that is absent.
				final int internalCode = responseBodyJson.optInt("internal_code", 9999);

				switch (internalCode) {
					case 4301:
						onPlayerError(ErrorType.DrmError4301, responseBodyJson.optString("raw_message"));
						break;
					case 4302:
						onPlayerError(ErrorType.DrmError4302, responseBodyJson.optString("raw_message"));
						break;
					case 9999:
						onPlayerError(ErrorType.DrmUnknownError, responseBodyJson.optString("raw_message"));
						break;
					default:
						onPlayerError(ErrorType.DrmUnknownError, responseBodyJson.optString("raw_message"));
						break;
				}
			} catch (JSONException jsonE) {
				// A response that is not a JSON object falls back to the original DRM exception's
				// message.
				onPlayerError(ErrorType.DrmSessionManagerError, e.getMessage());
			}
		} catch (final Exception ignore) {
			onPlayerError(ErrorType.DrmSessionManagerError, e.getMessage());
		}
	}

	@Override
	public void onCuesChanged(List<Cue> cues) {
		subtitleLayout.setCues(cues);
	}

	private RendererBuilder getRendererBuilder() {
		// The user agent is built from the activity and the configured title.
		String userAgent = Util.getUserAgent(getActivity(), generalConfig.getTitle());
		try {
			String streamUrl = "";
			if (generalConfig.isPlaylistMode()) {
				Log.d("PlayerFragment", "getRendererBuilder-mPlayerGeneralConfig.isConcert(): "
						+ generalConfig.isPlaylistMode());
				// Building a renderer in playlist mode also seeks primaryPlayer; if that player is
				// null, this throws and the method returns null.
				primaryPlayer.seekTo(playerModels.get(currentIndex).getCurrentPosition());
				streamUrl = generalConfig.getModel().getSelectedVideo().getVideoUrl();
			} else {
				Log.d("PlayerFragment", "getRendererBuilder-mCurrentIndexToPlay: " + currentIndex
						+ ", mListPlayerModel.get(mCurrentIndexToPlay).getId(): "
						+ playerModels.get(currentIndex).getId());
				streamUrl = playerModels.get(currentIndex).getSelectedVideo().getVideoUrl();
			}

			Log.d("PlayerFragment", "getRendererBuilder-streamUrl: " + streamUrl);

			// A null URL yields no builder, and callers then skip preparation.
			if (streamUrl == null) {
				return null;
			}

			// isReady selects a plain extractor source with no DRM; otherwise the URL is played as
			// DASH with Widevine.
			if (isReady) {
				return new ExtractorRendererBuilder(getActivity(), userAgent, Uri.parse(streamUrl));
			} else {
				// The current model's title and description are passed to the Widevine callback as
				// its gateway URL and custom data.
				String streamGatewayUrl = playerModels.get(currentIndex).getTitle();
				String streamCustomData = playerModels.get(currentIndex).getDescription();

				Log.d("PlayerFragment", "getRendererBuilder-streamGatewayUrl: " + streamGatewayUrl
						+ ", streamCustomData: " + streamCustomData);
				// Without per-stream custom data, DRM uses the default model's gateway and custom
				// data, and drmConfig is cleared.
				if (streamCustomData == null) {
					drmConfig = null;
					return new DashRendererBuilder(getActivity(), userAgent, streamUrl,
							new WidevineMediaDrmCallback(generalConfig.getModel().getTitle(),
									generalConfig.getModel().getDescription()),
							generalConfig.getModel());
				} else {
					// Kept in drmConfig so onDrmError can read this stream's license response.
					drmConfig = new WidevineMediaDrmCallback(streamGatewayUrl, streamCustomData);
					return new DashRendererBuilder(getActivity(), userAgent, streamUrl, drmConfig, playerModels.get(currentIndex));
				}
			}
		} catch (NullPointerException e) {
			Log.e("PlayerFragment", "PreparePlayer-NullPointerException", e);
			return null;
		} catch (IndexOutOfBoundsException e) {
			Log.e("PlayerFragment", "PreparePlayer-IndexOutOfBoundsException", e);
			return null;
		}
	}
}
