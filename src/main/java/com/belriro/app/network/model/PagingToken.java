package com.belriro.app.network.model;

/**
 * Pairs a numeric offset with a string token. Both are fixed once the object is built.
 */
public class PagingToken {

	
	private long offset;
	private String token;

	public PagingToken(long offset, String token) {
		super();
		this.offset = offset;
		this.token = token;
	}

	public long getOffset() {
		return offset;
	}
	
	public String getToken() {
		return token;
	}
	
}
