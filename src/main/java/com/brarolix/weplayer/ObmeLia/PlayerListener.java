/*
 * Declares the player events an owner receives: readiness, subtitle changes, end of playback,
 * video size, media errors and typed errors. InsidePlayerController forwards each of them to
 * PlayerCallbacks.
 */
package com.brarolix.weplayer.ObmeLia;

import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;
import com.obmelia.drmagent.v2.subtitles.Subtitle;

public interface PlayerListener {
	public void notifyPlayerReady(MediaPlayer player);

	public void notifySubtitle(Subtitle subtitle);

	public void notifyPlaybackEnded();

	public void notifyVideoSizeChanged(int width, int height);

	public void notifyMediaError(int errorCode, int extra);

	public void notifyError(MediaPlayer.OnErrorEventType type, Object param);

}
