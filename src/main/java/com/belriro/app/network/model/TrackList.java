/*
 * Holds a list of Content tracks by reference; getTracks returns that same list.
 */
package com.belriro.app.network.model;

import java.util.List;

import com.belriro.app.model.content.Content;

public class TrackList {

	private List<Content> tracks;
	
	public TrackList(List<Content> tracks) {
		this.tracks = tracks;
	}

	public List<Content> getTracks() {
		return tracks;
	}
}
