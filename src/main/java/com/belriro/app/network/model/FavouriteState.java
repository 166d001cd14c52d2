/*
 * Holds one boolean favourite flag, fixed at construction.
 */
package com.belriro.app.network.model;

public class FavouriteState {

	private boolean favourite;
	public FavouriteState(boolean favourite) {
		this.favourite = favourite;
	}

	public boolean getFavourite() {
		return favourite;
	}
}
