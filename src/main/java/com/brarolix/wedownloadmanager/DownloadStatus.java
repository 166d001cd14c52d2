package com.brarolix.wedownloadmanager;

/**
 * Download states as stored with a download record; the values are the queue's status strings.
 */
public class DownloadStatus {
	/** A download whose file is complete (and whose licence was authorized) */
	public static final String COMPLETED = DownloadQueueManager.STATUS_SUCCESS;

	private DownloadStatus() {
	}
}
