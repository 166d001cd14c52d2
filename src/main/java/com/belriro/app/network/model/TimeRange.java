package com.belriro.app.network.model;

/**
 * Stores a playlist id and content id pair. Only the content id has a getter.
 */
public class TimeRange {
	
	private long playlistId, contentId;

	public TimeRange(long playlistId, long contentId) {
		this.playlistId = playlistId;
		this.contentId = contentId;
	}

	public long getContentId() {
		return contentId;
	}
	
}
