package com.belriro.app.network.model;

import java.util.List;

import com.belriro.app.model.content.Content;

/**
 * Bundles one page of tracks with the artist's people id (-1 for favourites) and the caller's
 * request id. The list is stored by reference, not copied.
 */
public class TrackPage {
	List<Content> tracks;
	private long peopleId;
	private int requestId;

	public TrackPage(List<Content> tracks, long peopleId, int requestId) {
		this.tracks = tracks;
		this.peopleId = peopleId;
		this.requestId = requestId;
	}

	public List<Content> getTracks() {
		return tracks;
	}

	public long getPeopleId() {
		return peopleId;
	}

	public int getRequestId() {
		return requestId;
	}
}
