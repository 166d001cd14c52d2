/*
 * Queues download tasks onto the system DownloadManager, limits how many start at once, and
 * reports their progress and state to registered listeners. enqueueAll stores tasks in the shared
 * downloadItems list and passes each one through processItem and startDownload to enqueueRequest.
 * enqueueRequest downloads either a task's unfinished segments or the task itself into a .tmp
 * file. A broadcast receiver hands finished download ids to handleCompletion, which renames files,
 * drops completed tasks and starts the next waiting one, while a polling thread reads progress
 * once a second. Task status is one of the STATUS strings stored through setSaveDirectory, and
 * downloadItems is the lock these paths share.
 */
package com.brarolix.wedownloadmanager;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.brarolix.wedownloadmanager.listener.DownloadListener;
import com.brarolix.wedownloadmanager.model.DownloadSegment;
import com.brarolix.wedownloadmanager.model.DownloadTask;
import com.brarolix.wedownloadmanager.utils.CommonUtils;
import com.brarolix.wedownloadmanager.utils.DownloadStorage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadQueueManager {
	private static volatile DownloadQueueManager sharedInstance;
	/**
	 * Status values kept in a task through setSaveDirectory: init before a start attempt, running
	 * for a whole-task download, pending while waiting for a slot or for segments, and success
	 * once completed.
	 */
	public static String STATUS_RUNNING = "running";
	public static String STATUS_PAUSE = "pause";
	public static String STATUS_PENDING = "pending";
	public static String STATUS_SUCCESS = "success";
	public static String STATUS_FAILED = "failed";
	public static String STATUS_INIT = "init";
	public static String STATUS_WAITINIT = "waitinit";

	/**
	 * In startDownload, once the system DownloadManager has this many pending, running or paused
	 * downloads, a new task waits as pending instead of being enqueued.
	 */
	private int maxActiveDownloads = 2;
	private DownloadManager downloadManager;
	private DownloadManager.Query downloadQuery;
	private Context context;
	/**
	 * Tasks not yet completed or removed; enqueueAll, removeItem, handleCompletion and the polling
	 * loop all lock on this list.
	 */
	private final ArrayList<DownloadTask> downloadItems = new ArrayList<>();
	/**
	 * Non-null while the polling loop runs; the loop sets it back to null when downloadItems
	 * becomes empty.
	 */
	private Thread pollingThread = null;
	private final List<DownloadListener> listeners = new ArrayList<>();

	public enum ErrorCode {
		NO_CONNECTION,
		NO_FREE_SPACE_ON_EXTERNAL_STORAGE,
		NO_FILE_ID
	}

	public static DownloadQueueManager getInstance(Context context) {
		if (sharedInstance == null) {
			synchronized (DownloadQueueManager.class) {
				if (sharedInstance == null) {
					sharedInstance = new DownloadQueueManager(context);
				}
			}
		}
		return sharedInstance;
	}

	public void addListener(DownloadListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	/**
	 * Listeners run on the calling thread, which may be the polling thread or the receiver's main
	 * thread and may hold the downloadItems lock, so a listener that blocks also stalls the queue.
	 */
	private void notifyError(ErrorCode errorCode) {
		if (listeners != null && !listeners.isEmpty()) {
			synchronized (listeners) {
				for (DownloadListener downloadListener : listeners) {
					if (downloadListener != null) {
						downloadListener.onError(errorCode);
					}
				}
			}
		}
	}

	private void notifyItemStatusChanged(DownloadTask downloadItem) {
		if (listeners != null && !listeners.isEmpty()) {
			synchronized (listeners) {
				for (DownloadListener downloadListener : listeners) {
					if (downloadListener != null) {
						downloadListener.onItemStatusChanged(downloadItem);
					}
				}
			}
		}
	}

	private void notifyItemRemoved(DownloadTask downloadItem) {
		if (listeners != null && !listeners.isEmpty()) {
			synchronized (listeners) {
				for (DownloadListener downloadListener : listeners) {
					if (downloadListener != null) {
						downloadListener.onItemRemoved(downloadItem);
					}
				}
			}
		}
	}

	private void notifyItemCompleted(DownloadTask downloadItem) {
		if (listeners != null && !listeners.isEmpty()) {
			synchronized (listeners) {
				for (DownloadListener downloadListener : listeners) {
					if (downloadListener != null) {
						downloadListener.onItemCompleted(downloadItem);
					}
				}
			}
		}
	}

	private void notifyProgress(DownloadTask downloadItem, int progress) {
		if (listeners != null && !listeners.isEmpty()) {
			synchronized (listeners) {
				for (DownloadListener downloadListener : listeners) {
					if (downloadListener != null) {
						downloadListener.onProgress(downloadItem, progress);
					}
				}
			}
		}
	}

	/**
	 * startTime is a system download id. It is matched first against the item's own id from
	 * enqueueRequest, then against each segment id stored in startOffset. An item match renames
	 * its .tmp file only if its download succeeded, drops the item and reports it as completed; a
	 * segment match only marks that segment.
	 */
	public void handleCompletion(long startTime) {
		synchronized (downloadItems) {
			for (DownloadTask downloadItem : downloadItems) {
				if (downloadItem.getStartTime() == startTime) {
					// Even when the download failed, the task is still given STATUS_SUCCESS and
					// passed to onItemCompleted, so only the presence of the final file shows
					// success.
					boolean succeeded = isDownloadSuccessful(startTime);
					File file = new File(downloadItem.getMimeType() + ".tmp");
					if (succeeded) {
						file.renameTo(new File(downloadItem.getMimeType()));
					}
					downloadItems.remove(downloadItem);
					downloadItem.setSaveDirectory(STATUS_SUCCESS);
					notifyItemCompleted(downloadItem);
					// Breaking right after remove keeps the for-each iterator from advancing over
					// the modified list.
					break;

				} else if (downloadItem.getSegments() != null && !downloadItem.getSegments().isEmpty()) {
					for (DownloadSegment segment : downloadItem.getSegments()) {
						// Segment ids are stored in startOffset once enqueueRequest enqueues them;
						// this inner break leaves only the segment loop, so later tasks are still
						// checked.
						if (segment.getStartOffset() == startTime) {
							File file = new File(segment.getFilePath() + ".tmp");
							file.renameTo(new File(segment.getFilePath()));
							segment.setStatus(STATUS_SUCCESS);
							break;
						}
					}
				}
			}

			// Start the first item that was waiting for a free slot
			if (!downloadItems.isEmpty()) {
				for (DownloadTask downloadItem : downloadItems) {
					// A task with segments stays pending while any segment is running; once its
					// last segment is marked success above, it qualifies here and, with no segment
					// left to enqueue, enqueueRequest falls through to downloading the task
					// itself.
					if (downloadItem.getSaveDirectory().equals(STATUS_PENDING) && !hasRunningSegments(downloadItem)) {
						if (DownloadStorage.getDownloadDir(context) == null) {
							notifyError(ErrorCode.NO_FREE_SPACE_ON_EXTERNAL_STORAGE);
							return;
						}
						downloadItem.setSaveDirectory(STATUS_INIT);
						notifyItemStatusChanged(downloadItem);
						processItem(downloadItem);
						// Only one waiting task is started per completion broadcast.
						return;
					}
				}
			}
		}
	}

	/**
	 * Returns false when the cursor is null or has no row for the id, so an id the system no
	 * longer knows counts as failed.
	 */
	private boolean isDownloadSuccessful(long downloadId) {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(downloadId);
		Cursor c = downloadManager.query(query);
		if (c == null) {
			return false;
		}
		try {
			return c.moveToFirst()
					&& c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
		} finally {
			c.close();
		}
	}

	private boolean hasRunningSegments(DownloadTask item) {
		if (item.getSegments() != null) {
			for (DownloadSegment segment : item.getSegments()) {
				if (STATUS_RUNNING.equals(segment.getStatus())) {
					return true;
				}
			}
		}
		return false;
	}

	public void enqueue(DownloadTask item) {
		ArrayList<DownloadTask> downloadItems = new ArrayList<>();
		downloadItems.add(item);
		enqueueAll(downloadItems);
	}

	public void enqueueAll(final ArrayList<DownloadTask> items) {
		synchronized (downloadItems) {
			// Tasks are added before the checks, so on NO_CONNECTION or missing storage they stay
			// in downloadItems with their status unchanged and are not started.
			downloadItems.addAll(items);
			if (!CommonUtils.isNetworkConnected(context)) {
				notifyError(ErrorCode.NO_CONNECTION);
			} else if (DownloadStorage.getDownloadDir(context) == null) {
				notifyError(ErrorCode.NO_FREE_SPACE_ON_EXTERNAL_STORAGE);
				return;
			} else {
				for (DownloadTask item : items) {
					// Each task is set to init first because processItem removes any task whose
					// status is not init.
					item.setSaveDirectory(STATUS_INIT);
					notifyItemStatusChanged(item);
					processItem(item);
				}
			}
		}

	}

	public void removeItem(DownloadTask item) {
		synchronized (downloadItems) {
			for (DownloadTask downloadItem : downloadItems) {
				// Tasks are matched only by equal getTotalBytes, and only the first match is
				// removed; listeners receive the argument, not the stored task.
				if (downloadItem.getTotalBytes() == item.getTotalBytes()) {
					downloadItems.remove(downloadItem);
					// Segment downloads, whose ids are kept in startOffset, are not removed from
					// the system here.
					if (downloadItem.getStartTime() != -1)
						downloadManager.remove(downloadItem.getStartTime());
					notifyItemRemoved(item);
					break;
				}
			}
		}
	}

	private DownloadQueueManager(Context context) {
		this.context = context;
		downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
		downloadQuery = new DownloadManager.Query();
		// Finished downloads of the system DownloadManager are handed to handleCompletion
		BroadcastReceiver completionReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				handleCompletion(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L));
			}
		};
		IntentFilter completionFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Registered on the application context so the receiver outlives the caller's context;
		// from API 33 the export flag is passed, and the receiver is exported because the
		// completion broadcast comes from the download provider, not from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			this.context.getApplicationContext().registerReceiver(completionReceiver, completionFilter, Context.RECEIVER_EXPORTED);
		} else {
			this.context.getApplicationContext().registerReceiver(completionReceiver, completionFilter);
		}
	}

	/**
	 * A task must be in init status, or it is removed; it starts when getReferer is non-empty or
	 * getDownloadedBytes is at least zero, so only an empty referer with a negative value reports
	 * NO_FILE_ID.
	 */
	private void processItem(DownloadTask item) {
		if (item != null) {
			String dir = item.getSaveDirectory();
			if (!STATUS_INIT.equals(dir)) {
				removeItem(item);
			} else {
				String fileId = item.getReferer();
				if (fileId != null && !fileId.isEmpty() || item.getDownloadedBytes() >= 0) {
					startDownload(item);
				} else {
					notifyError(ErrorCode.NO_FILE_ID);
				}

			}
		}
	}

	/**
	 * With an empty referer, the file name is downloadedBytes (or startTime if downloadedBytes is
	 * negative) plus the URL's extension. For example, ".../movie.mp4" with 42 gives "42.mp4". A
	 * dot at the start of the last path segment, or no dot in it, gives no extension.
	 */
	public void startDownload(DownloadTask item) {
		if (item != null) {
			String url = item.getCookie();
			if (item.getReferer() == null || item.getReferer().isEmpty()) {
				String name = Uri.parse(url).getLastPathSegment();
				int dotIndex = name != null ? name.lastIndexOf(".") : -1;
				String ext = dotIndex > 0 ? name.substring(dotIndex) : "";
				long downloadedBytes = item.getDownloadedBytes();
				String fileId = String.valueOf(downloadedBytes);
				if (downloadedBytes < 0) {
					fileId = String.valueOf(item.getStartTime());
				}
				item.setReferer(fileId + ext);
			}
			// Count downloads that are pending, running or paused
			downloadQuery.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING
					| DownloadManager.STATUS_PAUSED);
			// The query has no id filter, so every download in these states counts, not only those
			// enqueued here; for example, two unrelated running downloads make this task pending.
			Cursor cursor = downloadManager.query(downloadQuery);
			int count = 0;
			if (cursor != null) {
				count = cursor.getCount();
				cursor.close();
			}

			if (count < maxActiveDownloads) {
				enqueueRequest(item);
			} else {
				// A pending task is picked up again by handleCompletion when some download
				// finishes.
				item.setSaveDirectory(STATUS_PENDING);
				notifyItemStatusChanged(item);
			}
		}
	}

	/**
	 * Enqueues every segment that is not yet successful and has a negative startOffset; when no
	 * segment qualifies, it enqueues the whole task and starts the polling thread.
	 */
	private void enqueueRequest(final DownloadTask item) {
		if (item.getSegments() != null && !item.getSegments().isEmpty()) {
			boolean isEnqueued = false;
			for (DownloadSegment segment : item.getSegments()) {
				// A negative startOffset marks a segment that is not yet enqueued; after enqueue
				// it holds the system id that handleCompletion matches.
				if (!segment.getStatus().equals(STATUS_SUCCESS) && segment.getStartOffset() < 0) {
					Uri uri = Uri.parse(segment.getMd5());
					DownloadManager.Request request = new DownloadManager.Request(uri);
					request.setAllowedOverRoaming(false);
					request.setTitle(item.getUrl());
					request.setDescription(item.getFilePath());
					request.setVisibleInDownloadsUi(false);
					if (!segment.isEnabled()) {
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
					}
					String saveDir;
					if (segment.getFilePath() == null || segment.getFilePath().isEmpty()) {
						saveDir = DownloadStorage.getDownloadDir(context.getApplicationContext());
						if (saveDir == null) {
							saveDir = "";
						}
						// Builds saveDir/endOffset/endOffset_url.srt, so saveDir "/d", endOffset 3
						// and url "en" give "/d/3/3_en.srt"; a null download dir makes the path
						// start at the separator.
						StringBuffer buffer = new StringBuffer()
								.append(saveDir)
								.append(File.separator)
								.append(segment.getEndOffset())
								.append(File.separator)
								.append(segment.getEndOffset()).
										append("_")
								.append(segment.getUrl())
								.append(".srt");
						saveDir = buffer.toString();
						segment.setFilePath(saveDir);
					}
					// Download into a temporary file, renamed once the download completes
					File file = new File(segment.getFilePath() + ".tmp");
					if (file.exists()) {
						file.delete();
					}
					request.setDestinationUri(Uri.fromFile(file));
					// Segments are enqueued without checking maxActiveDownloads, so all qualifying
					// segments start together.
					segment.setStartOffset(downloadManager.enqueue(request));
					segment.setStatus(STATUS_RUNNING);


					// The task is pending rather than running, so the polling loop reports no
					// progress for it while segments download.
					item.setSaveDirectory(STATUS_PENDING);
					isEnqueued = true;
					notifyItemStatusChanged(item);
				}
			}
			// The task itself is downloaded only when no segment was enqueued, which is how a task
			// proceeds after all of its segments succeed.
			if (isEnqueued) {
				return;
			}
		}

		Uri uri = Uri.parse(item.getCookie());
		DownloadManager.Request request = new DownloadManager.Request(uri);
		request.setAllowedOverRoaming(false);
		request.setTitle(item.getUrl());
		request.setDescription(item.getFilePath());
		request.setVisibleInDownloadsUi(false);
		if (!item.isResumable()) {
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
		}
		// The destination path is stored through setMimeType as saveDir/totalBytes/referer, so
		// "/d", 1000 and "42.mp4" give "/d/1000/42.mp4"; handleCompletion later renames that path
		// plus ".tmp" to it.
		if (item.getMimeType() == null || item.getMimeType().isEmpty()) {
			String saveDir = DownloadStorage.getDownloadDir(context.getApplicationContext());
			if (saveDir == null) {
				saveDir = "";
			}
			StringBuffer buffer = new StringBuffer()
					.append(saveDir)
					.append(File.separator)
					.append(item.getTotalBytes())
					.append(File.separator)
					.append(item.getReferer());
			saveDir = buffer.toString();
			item.setMimeType(saveDir);
		}
		File file = new File(item.getMimeType() + ".tmp");
		if (file.exists()) {
			file.delete();
		}
		request.setDestinationUri(Uri.fromFile(file));
		// The system download id is kept in startTime, where handleCompletion, removeItem and the
		// polling query look for it.
		item.setStartTime(downloadManager.enqueue(request));
		item.setSaveDirectory(STATUS_RUNNING);
		notifyItemStatusChanged(item);

		// Start polling
		if (pollingThread == null) {

			pollingThread = new Thread(new Runnable() {
				@Override
				public void run() {
					while (true) {
						synchronized (downloadItems) {
							// Checked and cleared under the lock, so an item enqueued later starts a new thread.
							if (downloadItems.isEmpty()) {
								pollingThread = null;
								break;
							}
							for (DownloadTask download : downloadItems) {
								// Only tasks in running status are polled, so pending tasks,
								// including those with segments in flight, are skipped.
								if (download.getSaveDirectory().equals(STATUS_RUNNING)) {
									DownloadManager.Query query = new DownloadManager.Query();
									query.setFilterById(download.getStartTime());

									if (downloadManager == null) {
										downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
									}

									Cursor c;
									try {
										c = downloadManager.query(query);
									} catch (Exception e) {
										Log.e("WEDownloadManager", "Can't open database to get DL in progress...");
										c = null;
									}

									if (c != null) {
										if (c.moveToFirst()) {
											int sizeIndex = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
											long bytesDL = c.getLong(sizeIndex);

											int colTotalIndex = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
											long totalBytes = c.getLong(colTotalIndex);
											// An unknown total size of zero or less skips the
											// percentage, so the division below never divides by
											// zero; the cursor is closed here because continue
											// bypasses the later close.
											if (totalBytes <= 0) {
												c.close();
												continue;
											}

											// Free space is read from the destination's parent
											// directory on every poll; a shortfall reports an
											// error each time but does not stop the download.
											long availableSpace = new File(download.getMimeType()).getParentFile().getFreeSpace();
											if (availableSpace < totalBytes) {
												notifyError(ErrorCode.NO_FREE_SPACE_ON_EXTERNAL_STORAGE);
											}
											// The multiply is done in long and the result
											// truncated, so 250 of 1000 bytes gives 25 without
											// overflowing on large files.
											int amountDownloaded = (int) (bytesDL * 100L / totalBytes);

											if (amountDownloaded > 0) {
												download.setCancelled(true);
											}

											download.setEndTime(totalBytes);
											download.setLastModified(bytesDL);
											notifyProgress(download, amountDownloaded);
										}
										c.close();
									}
								}
							}
						}
						// The sleep happens outside the lock, so other threads can change
						// downloadItems between polls.
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
							Log.e("DownloadManagerLibrary", "Can't sleep...");
						}

					}
				}
			});

			pollingThread.start();
		}
	}
}
