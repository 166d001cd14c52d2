package com.belriro.app.network.model;

import com.belriro.app.model.content.Content;

/**
 * Fragment tag, playlist id and track are set together. The only constructor replaces the -1
 * and empty defaults.
 */
public class TrackSession {

	private long playlistId = -1;
	private String fragmentTag = "";
	private Content track;
	
	public TrackSession(String fragmentTag, long playlistId, Content track) {
		this.track = track;
		this.playlistId = playlistId;
		this.fragmentTag = fragmentTag;
	}

	public Content getTrack() {
		return track;
	}

	public long getPlaylistId() {
		return playlistId;
	}
	
	public String getFragmentTag() {
		return fragmentTag;
	}
}
