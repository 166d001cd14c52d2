/*
 * Bus event carrying an artist after its untrack request succeeds.
 */
package com.belriro.app.network.event;

import com.belriro.app.model.People;

public class ArtistRemoval {

	private People artist;
	public People getArtist() {
		return artist;
	}

	public ArtistRemoval(People artist) {
		this.artist = artist;
	}

}
