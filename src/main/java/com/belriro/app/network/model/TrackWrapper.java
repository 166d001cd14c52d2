/*
 * Wraps a single Content track set by the constructor and read through getTrack.
 */
package com.belriro.app.network.model;

import com.belriro.app.model.content.Content;

public class TrackWrapper {

	
	private Content track;

	public TrackWrapper(Content track) {
		this.track = track;
	}

	public Content getTrack() {
		return track;
	}
	
}
