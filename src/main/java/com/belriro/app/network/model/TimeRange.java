package com.belriro.app.network.model;

/**
 * Stores a start and end pair. Only the end has a getter.
 */
public class TimeRange {
	
	private long start, end;

	public TimeRange(long start, long end) {
		this.start = start;
		this.end = end;
	}

	public long getEnd() {
		return end;
	}
	
}
