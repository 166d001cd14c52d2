/*
 * Groups a fragment tag, an offset, a track and a list index. The only constructor always replaces
 * the -1 and empty defaults, and offset has no getter.
 */
package com.belriro.app.network.model;

import com.belriro.app.model.content.Content;

public class TrackRequest {

	private long offset = -1;
	private String fragmentTag = "";
	private int index = -1;
	private Content track;
	
	public TrackRequest(String fragmentTag, long offset, Content track, int index) {
		this.track = track;
		this.offset = offset;
		this.fragmentTag = fragmentTag;
		this.index = index;
	}

	public Content getTrack() {
		return track;
	}

	public String getFragmentTag() {
		return fragmentTag;
	}
	
	public int getIndex() {
		return index;
	}
}
