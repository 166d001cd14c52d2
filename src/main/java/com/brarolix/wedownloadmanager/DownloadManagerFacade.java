/*
 * Process-wide singleton that forwards enqueue, removal and listener registration to the
 * DownloadQueueManager singleton, which it obtains once when it is constructed.
 */
package com.brarolix.wedownloadmanager;

import android.content.Context;

import com.brarolix.wedownloadmanager.listener.DownloadListener;
import com.brarolix.wedownloadmanager.model.DownloadTask;

public class DownloadManagerFacade {
	private static volatile DownloadManagerFacade sharedInstance;
	private Context context;
	private DownloadQueueManager queue;

	/**
	 * Double-checked locking on the volatile field: only the first call's context is used, and
	 * later arguments are ignored.
	 */
	public static DownloadManagerFacade getInstance(Context context) {
		if (sharedInstance == null) {
			synchronized (DownloadManagerFacade.class) {
				if (sharedInstance == null) {
					sharedInstance = new DownloadManagerFacade(context);
				}
			}
		}
		return sharedInstance;
	}

	private DownloadManagerFacade(Context context) {
		this.context = context;
		this.queue = DownloadQueueManager.getInstance(this.context);
	}

	public void removeItem(DownloadTask item) {
		queue.removeItem(item);
	}

	public void addListener(DownloadListener listener) {
		queue.addListener(listener);
	}

	public void enqueue(DownloadTask downloadTask) {
		queue.enqueue(downloadTask);
	}
}
