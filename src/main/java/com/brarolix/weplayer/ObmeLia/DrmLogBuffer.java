package com.brarolix.weplayer.ObmeLia;

import android.util.Log;

import com.obmelia.drmagent.v2.DRMLogCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Simple implementation of the {@link DRMLogCallback} interface which collects the log entries
 * in a bounded {@link BlockingQueue}. Once the queue holds 100 entries, they are moved into the
 * list of log entries, replacing its previous content.
 */
public final class DrmLogBuffer implements DRMLogCallback {

	/**
	 * Entries copied from the DRM agent sit in the queue until 100 have gathered, and then they
	 * replace the whole list at once.
	 */
	private static final String TAG = DrmLogBuffer.class.getSimpleName();

	// Singleton instance
	private static DrmLogBuffer instance = null;

	/**
	 * Holds only the most recent complete batch of 100; entries still waiting in the queue are not
	 * visible here.
	 */
	private List<DRMLogEntry> logEntries;
	private BlockingQueue<DRMLogEntry> pendingEntries;

	// Private constructor for singleton behavior
	private DrmLogBuffer() {
		logEntries = new ArrayList<DRMLogEntry>(100);
		// The queue capacity equals the drain threshold of 100, so put() below reaches the drain
		// before the queue could block.
		pendingEntries = new LinkedBlockingQueue<DRMLogEntry>(100);
	}


	// ==================================================================================
	// PUBLIC STATIC METHODS
	// ==================================================================================


	public static synchronized DrmLogBuffer getInstance() {
		// Created lazily on first use; the method is synchronized so concurrent first calls cannot
		// create two instances.
		if (instance == null) {
			instance = new DrmLogBuffer();
		}
		return instance;
	}


	// ==================================================================================
	// OVERRIDDEN METHODS
	// ==================================================================================


	/**
	 * Adds the log entries to the output collection.
	 * @param newEntries {@link List} of new DRM log entries.
	 **/
	@Override
	public void processDRMLogEntries(List<DRMLogEntry> newEntries) {
		// A new DRMLogEntry is built from each incoming entry. An empty list leaves both
		// collections unchanged.
		for (DRMLogEntry entry : newEntries) {
			try {
				// Add entry to pending log entries
				//
				pendingEntries.put(new DRMLogEntry(entry));

				// If the buffer is full, then drain it and set its elements into the log entries
				//
				if (pendingEntries.size() >= 100) {
					// Clearing first keeps only the latest batch. For example, after 250 entries
					// the list holds entries 101–200 and 50 entries wait in the queue.
					logEntries.clear();
					pendingEntries.drainTo(logEntries, 100);
				}
			} catch (InterruptedException e) {
				// An interrupted put drops only that entry; the loop goes on with the next one.
				Log.e(TAG, e.getMessage());
			}
		}

	}
}
