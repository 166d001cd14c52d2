package com.belriro.app.network.model;

import com.belriro.app.model.content.Content;

/**
 * Token, timestamp and track are set together. The only constructor replaces the -1 and empty
 * defaults.
 */
public class TrackSession {

	private long timestamp = -1;
	private String token = "";
	private Content track;
	
	public TrackSession(String token, long timestamp, Content track) {
		this.track = track;
		this.timestamp = timestamp;
		this.token = token;
	}

	public Content getTrack() {
		return track;
	}

	public long getTimestamp() {
		return timestamp;
	}
	
	public String getToken() {
		return token;
	}
}
