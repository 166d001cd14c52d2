package com.brarolix.weplayer.ObmeLia;

import com.obmelia.drmagent.v2.mediaplayer.MediaPlayer;
import com.obmelia.drmagent.v2.subtitles.Subtitle;

/**
 * Events from the player layer; InsidePlayerController forwards each one to its PlayerCallbacks
 * when one is set.
 */
public interface PlayerListener {
	public void notifyPlayerReady(MediaPlayer player);

	public void notifySubtitle(Subtitle subtitle);

	public void notifyReady();

	public void notifyProgress(int progress, int duration);

	public void notifySize(int width, int height);

	public void notifyError(MediaPlayer.OnErrorEventType type, Object param);

}
