/*
 * Holds a playlist list with a timestamp; the only constructor sets the timestamp, so the -1
 * default never survives.
 */
package com.belriro.app.network.model;

import java.util.List;

import com.belriro.app.model.Playlist;

public class PlaylistPage {

	List<Playlist> playlists;
	long timestamp = -1;

	public PlaylistPage(long timestamp, List<Playlist> playlists) {
		this.playlists = playlists;
		this.timestamp = timestamp;
	}

	public List<Playlist> getPlaylists() {
		return playlists;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
