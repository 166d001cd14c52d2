package com.belriro.app.network.model;

import com.belriro.app.model.content.Content;

/**
 * Request parameters for a track. No field default survives, because the only constructor sets all
 * four fields.
 */
public class TrackRequest {

	private long offset = -1;
	private String token = "";
	private int count = -1;
	private Content track;
	
	public TrackRequest(String token, long offset, Content track, int count) {
		this.track = track;
		this.offset = offset;
		this.token = token;
		this.count = count;
	}

	public Content getTrack() {
		return track;
	}

	public String getToken() {
		return token;
	}
	
	public int getCount() {
		return count;
	}
}
