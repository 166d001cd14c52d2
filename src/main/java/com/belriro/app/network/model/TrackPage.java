package com.belriro.app.network.model;

import java.util.List;

import com.belriro.app.model.content.Content;

/**
 * Bundles one page of tracks with two numbers given by the caller. The list is stored by
 * reference, not copied.
 */
public class TrackPage {
	List<Content> tracks;
	private long page;
	private int total;

	public TrackPage(List<Content> tracks, long page, int total) {
		this.tracks = tracks;
		this.page = page;
		this.total = total;
	}

	public List<Content> getTracks() {
		return tracks;
	}

	public long getTotal() {
		return page;
	}

	public int getPage() {
		return total;
	}
}
