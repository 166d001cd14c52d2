/*
 * Bus event wrapping a playlist after trackPlaylist stores its cached tracking id.
 */
package com.belriro.app.network.model;

import com.belriro.app.model.Playlist;

public class PlaylistHolder {
	private Playlist playlist;

	public PlaylistHolder(Playlist playlist) {
		this.playlist = playlist;
	}

	public Playlist getPlaylist() {
		return playlist;
	}

}
