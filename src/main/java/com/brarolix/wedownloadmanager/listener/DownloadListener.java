/*
 * Callbacks through which DownloadQueueManager reports progress percentages, status changes,
 * completion, removal and errors, called from the polling thread, the receiver or the enqueuing
 * caller.
 */
package com.brarolix.wedownloadmanager.listener;

import com.brarolix.wedownloadmanager.DownloadQueueManager;
import com.brarolix.wedownloadmanager.model.DownloadTask;

public interface DownloadListener {
	void onProgress(DownloadTask item, int progress);

	void onItemStatusChanged(DownloadTask item);

	void onItemCompleted(DownloadTask item);

	void onItemRemoved(DownloadTask item);

	void onError(DownloadQueueManager.ErrorCode error);
}
