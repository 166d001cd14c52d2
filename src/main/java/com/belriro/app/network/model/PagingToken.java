package com.belriro.app.network.model;

/**
 * Pairs a content id with its download status. Both are fixed once the object is built.
 */
public class PagingToken {

	
	private long contentId;
	private String status;

	public PagingToken(long contentId, String status) {
		super();
		this.contentId = contentId;
		this.status = status;
	}

	public long getContentId() {
		return contentId;
	}
	
	public String getStatus() {
		return status;
	}
	
}
