/*
 * Wraps one Content track; getTrackId reads the track's content id, so it needs a non-null track.
 */
package com.belriro.app.network.model;

import com.belriro.app.model.content.Content;

public class TrackItem {
	
	private boolean loaded = false;
	private Content track;

	public TrackItem(Content track) {
		this.track = track;
	}

	public Content getTrack() {
		return track;
	}
	
	public long getTrackId() {
		return track.getContentId();
	}
	
}
