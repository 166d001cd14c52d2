/*
 * Bus event carrying an artist once its new tracking info is stored.
 */
package com.belriro.app.network.event;

import com.belriro.app.model.People;

public class ArtistChange {

	private People artist;
	public People getArtist() {
		return artist;
	}

	public ArtistChange(People artist) {
		this.artist = artist;
	}

}
