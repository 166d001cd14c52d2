/*
 * Wraps one favourites ContentsResponse; getFavourites returns it by reference, and the field is
 * package-visible.
 */
package com.belriro.app.network.model;

import com.belriro.app.model.content.ContentsResponse;

public class FavouritesHolder {

	ContentsResponse favourites;

	public FavouritesHolder(ContentsResponse favourites) {
		this.favourites = favourites;
	}

	public ContentsResponse getFavourites() {
		return favourites;
	}

}
