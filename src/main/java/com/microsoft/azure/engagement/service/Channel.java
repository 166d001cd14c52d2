package com.microsoft.azure.engagement.service;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;

import com.microsoft.azure.engagement.EngagementNativePushToken;
import com.microsoft.azure.engagement.storage.SpoolDatabase;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;

/**
 * Channel is a state machine. Every public entry point hands the event to the current state and
 * stores the state it returns as the new current state.
 */
@SuppressLint("UseSparseArrays")
public class Channel implements SpoolDatabase.SpoolListener
{
	abstract class ActiveState extends AbstractState
	{
		// kill() closes the spool and goes to the killed state.
		
		@Override
		public ChannelState kill()
		{
			// The spool is closed here, so nothing may touch it in the killed state.
			spool.close();
			
			return killedState;
		}
		
		// Store the entry if it does not exceed the max post size
		
		@Override
		public ChannelState send(XmlEntry entry, long timestamp)
		{
			// Entries of 65536 UTF-8 bytes or more are dropped without being stored.
			if (fitsInLimit(entry.toXml()))
				store(entry, timestamp);
			
			return this;
		}
		
		// Store the push token.

		@Override
		public ChannelState registerNativePush(EngagementNativePushToken token)
		{
			SharedPreferences.Editor editor = preferences.edit();
			// The keys "token.value" and "token.type" are reserved. Every other preference key is
			// read as a pending message id.
			editor.putString("token.value", token.getValue());
			editor.putInt("token.type", token.getType().ordinal());
			editor.commit();
			
			return this;
		}

		// Store the message ID.

		@Override
		public ChannelState onDeviceId(String deviceId)
		{
			// The id is kept as a key with an empty value, so the preference key set is the list
			// of messages still to fetch.
			preferences.edit().putString(deviceId, "").commit();
			
			return this;
		}
		
		// unbind() reports the flush if idle.

		@Override
		public ChannelState unbind()
		{
			checkFlush();
			
			return this;
		}
		
		// Determine emptiness
		
		@Override
		public boolean isIdle()
		{
			// Idle means no spooled logs, no pending message ids and no stored token.
			return spool.isEmpty() && preferences.getAll().isEmpty();
		}
		
		// Keep the connection string and pass it to the transport.

		@Override
		public ChannelState onConnectionString(ConnectionString cs)
		{
			connectionString = cs;
			transport.setConnectionString(cs);
			
			return this;
		}
		
		// Disable the channel; a hard disable also drops the spool and stored keys.

		@Override
		public ChannelState disable(boolean hard)
		{
			Log2.warning("engagement-service", "Disabled (hard=" + hard + ")");
			
			EngagementManager.getInstance().onChannelDisabled();
			// The listener is told about the flush before a hard disable clears anything.
			reportFlushed();
			
			if (hard)
			{
				spool.clear();
				preferences.edit().clear().commit();
				
				return hardDisabledState;
			}
			
			return softDisabledState;
		}		
	}
	
	// State after a hard disable.
	
	private final ChannelState hardDisabledState = new AbstractState()
	{
		public String toString()
		{
			return "HardDisabled";
		}
		
		// kill() closes the spool and goes to the killed state.
		
		@Override
		public ChannelState kill()
		{
			spool.close();
			
			return killedState;
		}
		
		// unbind() only reports the flush.

		@Override
		public ChannelState unbind()
		{
			reportFlushed();

			return this;
		}
		
		// Always idle.
		
		@Override
		public boolean isIdle()
		{
			return true;
		}
	};
	
	// State after kill().
	
	private final ChannelState killedState = new AbstractState()
	{
		public String toString()
		{
			return "Killed";
		}
		
		// Always idle.
		
		@Override
		public boolean isIdle()
		{
			return true;
		}
	};
	
	// Initial state, before any connection string.

	final ChannelState uninitState = new ActiveState()
	{
		public String toString()
		{
			return "Uninit";
		}

		// Store the first connection string and go to disconnected, flushing if the network is up.
		
		@Override
		public ChannelState onConnectionString(ConnectionString cs)
		{
			// The superclass call stores the string and passes it to the transport. If the network
			// is already up, the channel goes straight on to enabled.
			super.onConnectionString(cs);
			
			state = disconnectedState;
			
			if (networkAvailable)
				state = state.notifyFlush();
			
			return state;
		}
	};

	// Active state waiting for the network.
	
	final ChannelState disconnectedState = new ActiveState()
	{
		public String toString()
		{
			return "Disconnected";
		}
		
		// Network available: flush the spool, the message keys and the push token.

		@Override
		public ChannelState notifyFlush()
		{
			flushSpool();
			
			// Send message keys
			
			String value = null;
			// A missing "token.type" leaves -1. The token is sent only if typeFromOrdinal maps the
			// type and a value is stored.
			int type = -1;
			
			for (String key : preferences.getAll().keySet())
			{
				if (key.equals("token.type"))
					type = preferences.getInt("token.type", -1);
				else if (key.equals("token.value"))
					value = preferences.getString("token.value", null);
				else
					sendMessage(key);
			}
			
			// We have a valid native push token.
			
			EngagementNativePushToken.Type tokenType = EngagementNativePushToken.typeFromOrdinal(type);
			if ((value != null) && (tokenType != null))
				sendToken(new EngagementNativePushToken(value, tokenType));

			// Update the application id.

			broadcastAppId();

			tracer.info("Connection: Enabled");
			
			// Move on with the enabled state
			
			return enabledState;
		}
	};
	
	// State after a soft disable.

	private final ChannelState softDisabledState = new ActiveState()
	{
		public String toString()
		{
			return "SoftDisabled";
		}

		// Restart from uninit if the connection string changed.
		
		@Override
		public ChannelState onConnectionString(ConnectionString cs)
		{
			// Null-safe change test: null to non-null, or non-null to a different value. Null to
			// null counts as unchanged.
			if (((connectionString == null) && (cs != null)) || ((connectionString != null) && !connectionString.equals(cs)))
				return uninitState.onConnectionString(cs);
			
			return super.onConnectionString(cs);
		}
		
		// unbind() only reports the flush.

		@Override
		public ChannelState unbind()
		{
			reportFlushed();
			
			return this;
		}
		
		// Always idle.
		
		@Override
		public boolean isIdle()
		{
			return true;
		}
	};
	
	// State reached from disconnected when the network is available.
	
	final ChannelState enabledState = new ActiveState()
	{
		// Any flush postponement will use this task.
		
		private final DelayedTask flushTask = new DelayedTask()
		{
			@Override
			public void run()
			{
				Log2.debug("engagement-service", "Channel " + state + ".flush()");
				// In the enabled state, bind() flushes the spool.
				state = state.bind();
			}
		};
		
		public String toString()
		{
			return "Enabled";
		}
		
		// Cancel the flush timer if any.
		
		private void cancelFlushTimer()
		{
			Log2.verbose("engagement-service", "Channel " + state + ".cancelFlush()");
	
			if (flushTask.isScheduled())
				flushTask.cancel();		
		}

		// Send now if nothing is in flight and the burst threshold elapsed, else schedule a flush.
		
		private boolean shouldSendNow()
		{
			boolean sendNow = false;
			
			if (batch == null)
			{
				// Example: threshold 10000 ms and last response 4000 ms ago gives a flush in 6000
				// ms. With a batch in flight nothing is scheduled, and logCompleted starts the
				// next flush.
				long interval = burstThreshold - (SystemClock.elapsedRealtime() - lastResponseTime);
				if (interval <= 0)
				{
					Log2.debug("engagement-service", "Packet sent in real time");
					sendNow = true; 
				}
				else
				{
					Log2.debug("engagement-service", "Packets will be flushed in " + interval + " ms");
					// An already scheduled flush keeps its original time.
					if (!flushTask.isScheduled())
						scheduler.schedule(flushTask, interval);
				}
			}
			
			return sendNow;
		}

		// Keep logs in the spool and possibly try to flush immediately if allowed.

		@Override
		public ChannelState send(XmlEntry entry, long timestamp)
		{
			if (fitsInLimit(entry.toXml()))
			{
				store(entry, timestamp);
				
				if (shouldSendNow())
				{
					// Will use the latest entry only.
					
					XmlLog log = new XmlLog();

					// The batch holds only this entry. It is already spooled, so it is deleted by
					// its row id when acknowledged.
					addOffset(entry, timestamp);
					log.getEntries().add(entry);
					
					sendBatch(log);					
				}
			}
			
			return this;
		}
		
		// Store the token and send it immediately.

		@Override
		public ChannelState registerNativePush(EngagementNativePushToken token)
		{
			super.registerNativePush(token);
			
			sendToken(token);
			
			return this;
		}
		
		// Send the message keys as soon they're stored.

		@Override
		public ChannelState onDeviceId(String deviceId)
		{
			super.onDeviceId(deviceId);
			
			sendMessage(deviceId);
			
			return this;
		}

		// Flush the spool now.

		@Override
		public ChannelState bind()
		{
			flushSpool();
			
			return this;
		}
			
		// unbind() reports the flush if idle, else cancels any flush timer and flushes if no batch is in flight.

		@Override
		public ChannelState unbind()
		{
			if (isIdle())
			{
				reportFlushed();

				tracer.info("Connection: Released");
			}
			else
			{
				cancelFlushTimer();
	
				if (batch == null)
					flushSpool();
			}
			
			return state;
		}
		
		// Update the application id.

		@Override
		public ChannelState setFlushed()
		{
			broadcastAppId();

			return this;
		}
		
		// Force re-init on new connection string.

		@Override
		public ChannelState onConnectionString(ConnectionString cs)
		{
			// Close the connection before re-initialising so a batch in flight is forgotten.
			if (((connectionString == null) && (cs != null)) || ((connectionString != null) && !connectionString.equals(cs)))
			{
				closeConnection(false, "Connection string updated");
				
				return uninitState.onConnectionString(cs);
			}			
				
			return super.onConnectionString(cs);
		}

		// Force close and go back to disconnected.
		
		@Override
		public ChannelState onNetworkUnavailable()
		{
			closeConnection(false, "Network unavailable");
			
			return disconnectedState;
		}

		// Also close.
		
		@Override
		public ChannelState disable(boolean disabled)
		{
			// Close before super.disable, which may clear the spool.
			closeConnection(true, "Disabled (check if connection string is invalid or application is disabled)");
			
			return super.disable(disabled);
		}
		
		// Reschedule flush if needed.
		
		@Override
		public ChannelState rescheduleFlush()
		{
			if (flushTask.isScheduled())
			{
				flushTask.cancel();
				
				long delay = burstThreshold - (SystemClock.elapsedRealtime() - lastResponseTime);
				// A delay of 0 still goes through the scheduler. Only a negative delay flushes
				// inline.
				if (delay >= 0)
				{
					Log2.debug("engagement-service", "Packets will be flushed in " + delay + " ms");
					scheduler.schedule(flushTask, delay);
				}
				else
					flushSpool();
			}

			return this;
		}

		// Drop the sent logs from the spool, try a flush if nothing in flight.

		@Override
		public ChannelState logCompleted(int sequence, IpCountryResolver.CountryResult result)
		{
			// Responses with an error, with no batch, or with an old sequence (for example after
			// closeConnection reset the batch) leave the spool untouched. They still go through
			// handleResponse.
			if ((result.error == null) && (batch != null) && (batchSequence == sequence))
			{
				if (DebugLog.enabled)
				{
					for (XmlEntry entry: batch.getEntries())
					{
						String n = entry.getName();
						if (!"info".equals(n))
						{
							StringBuilder buffer = new StringBuilder();
							
							buffer.append("Connection: Sent: ");
							buffer.append(n);
		
							String name = entry.getAttribute("name");
							if (name != null)
								buffer.append(" name='").append(name).append("'");
		
							tracer.trace(buffer.toString());
						}
					}
				}
			
				// Entry timestamps hold spool row ids, set by store() or flushSpool().
				for (XmlEntry entry: batch.getEntries())
					spool.delete(entry.getTimestamp());
				
				batch = null;
	
				if (spool.isEmpty())
					checkFlush();
				else if (shouldSendNow())
					flushSpool();
			}
			
			return handleResponse(result, true);
		}

		@Override
		public ChannelState tokenCompleted(int sequence, IpCountryResolver.CountryResult result)
		{
			// Only a success for the latest token send clears the stored token. Otherwise it is
			// sent again on the next notifyFlush.
			if ((sequence == tokenSequence) && (result.error == null))
			{
				// Clear the tokens since the server said they're OK.
				
				preferences.edit().remove("token.type").remove("token.value").commit();
				checkFlush();
			}
			
			return handleResponse(result, true);
		}

		@Override
		public ChannelState messageCompleted(final String id, IpCountryResolver.CountryResult result)
		{
			// The id is removed whatever the outcome, so a failed message is not requested again.
			preferences.edit().remove(id).commit();
			
			if (isIdle() || result.isFatal())
			{
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						checkFlush();
					}
				}, 1000);
			}

			// The payload may be absent on error. Broadcaster then omits it.
			Broadcaster.sendMessage(id, result.payload);
			
			return handleResponse(result, false);
		}
		
		// Disable on errors, except on 404 when purging is not allowed.
		
		private ChannelState handleResponse(IpCountryResolver.CountryResult result, boolean allowPurge)
		{
			// Any error disables the channel, hard if the result is fatal. A 404 is ignored only
			// when allowPurge is false, which applies to messages alone.
			if ((result.error != null) && ((result.statusCode != 404) || allowPurge))
				return disable(result.isFatal());
			
			return this;
		}
		
		// Close the connection including any scheduled flush.
		
		private void closeConnection(boolean clear, String reason)
		{
			String message = "Connection: Closed (" + reason + ")";
			
			if (clear)
				tracer.warning(message);
			else
				tracer.info(message);
				
			cancelFlushTimer();
			// Clearing the batch makes any late log response for it fail the sequence check.
			batch = null;
			transport.close(clear);
		}
	};
	
	private static final XmlEntryParser parser = new XmlEntryParser();
	
	// Members.
	
	ConnectionString connectionString;
	
	/**
	 * Incremented for each batch. Callbacks capture their own number so stale responses can be
	 * told apart.
	 */
	int batchSequence;
	XmlLog batch;
	
	int tokenSequence;
	
	long lastResponseTime;
	/**
	 * Remembered so that uninit can flush at once when the connection string arrives after the
	 * network.
	 */
	boolean networkAvailable;
	/**
	 * Minimum gap in ms between the last log response and the next send. 0 sends in real time.
	 */
	long burstThreshold = 0;
			
	final IpCountryResolver transport;
	final Scheduler scheduler;
	final SpoolDatabase spool;
	final SharedPreferences preferences;
	final DebugLog tracer;
	private FlushListener listener;
	
	static Handler handler = AppContextHolder.getHandler();
	
	// Current state.
	
	ChannelState state;
	
	public Channel(IpCountryResolver transport)
	{
		// Keep the transport.
				
		this.transport = transport;
		
        // Create the spool.
    	    	
    	ContentValues schema = new ContentValues();

    	// Template values give the column types: text for "xml", integer for "timestamp".
    	schema.put("xml", "");
    	schema.put("timestamp", 0L);

    	Context context = AppContextHolder.getContext();
    	spool		= new SpoolDatabase(context, "engagement.channel.db", 2, "spool", schema, this);
		preferences = context.getSharedPreferences("engagement.channel", Context.MODE_PRIVATE);
		scheduler   = new Scheduler(context);
		tracer 		= new DebugLog();
    	
		// Initial state.
    	
    	state = uninitState;
    }
	
	// Set flush callback.
	
	public void setListener(FlushListener listener)
	{
		this.listener = listener;
	}
		
	// Check that the log fits in the max post size.
	
	final boolean fitsInLimit(String xml)
	{
		try
		{
			// UTF-8 is always supported, so the catch below only turns a checked exception into an
			// unchecked one.
			if (xml.getBytes("UTF-8").length >= 65536L)
			{
				Log2.error("engagement-service", "Log is too big, dropping it");
		
				return false;
			}

			return true;
		}
		catch (UnsupportedEncodingException e)
		{
			throw new RuntimeException(e);
		}
	}
		
	// Store the XML document.
	
	private void store(XmlEntry e, long timestamp)
	{
		ContentValues values = new ContentValues();

		values.put("xml", e.toXml());
		values.put("timestamp", timestamp);
		
		// The entry keeps the spool row id returned by insert, not the creation time.
		e.setTimestamp(spool.insert(values));
	}
	
	// Send a batch of logs.
	
	private void sendBatch(XmlLog batch)
	{
		// Use this sequence number and set the batch.

		final int sequence = ++batchSequence;
		// The batch is set before sendLog so a callback that runs synchronously still finds it.
		this.batch = batch;
		
		transport.sendLog(batch, new IpCountryResolver.CountryListener()
		{
			@Override
			public void onResult(IpCountryResolver.CountryResult result)
			{
				// Every log response, including errors, restarts the burst interval.
				lastResponseTime = SystemClock.elapsedRealtime();
				Log2.debug("engagement-service", "Channel " + state + ".onLogCompleted(" + sequence + ")");
				state = state.logCompleted(sequence, result);
			}
		});
	}
	
	// Load the spooled logs and send as many as fit in one batch.
	
	final void flushSpool()
	{
		// Loads everything that has been spooled.
		
		LinkedList<XmlEntry> entries = new LinkedList<XmlEntry>();
		
		SpoolDatabase.SpoolCursor cursor = spool.getCursor();
		for (ContentValues values: cursor)
		{
			Long oid       = values.getAsLong ("oid");
			String xml     = values.getAsString("xml");
			Long timestamp = values.getAsLong ("timestamp");
			
			try
			{
				XmlEntry entry = parser.parse(xml);
			
				entry.setTimestamp(oid);
				addOffset(entry, timestamp);
				
				entries.add(entry);
			}
			catch (Exception e)
			{
				Log2.debug("engagement-service", "Corrupted spooled XML: " + xml, e);
				// Unparsable rows are deleted so they do not block later flushes.
				spool.delete(oid);
			}
		}
		cursor.close();
		
		// Build a batch that stays under the max post size.
		
		if (!entries.isEmpty())
		{
			Log2.debug("engagement-service", "Flushing logs now.");
			
			try
			{
				XmlLog log = new XmlLog();
				// Counting starts from the size of the empty envelope. Entry sizes include the
				// toffset attribute added above.
				long length = log.toXml().getBytes("UTF-8").length;
	
				while (!entries.isEmpty())
				{
					XmlEntry entry = entries.poll();
					
					int entryLength = entry.toXml().getBytes("UTF-8").length; 
					// The first entry that would reach 65536 bytes stops the batch. It and the
					// rest stay spooled for the next flush.
					if (length + entryLength >= 65536L)
						break;
					
					length += entryLength;
					log.getEntries().add(entry);
				}
				
				// Send the batch.
				
				sendBatch(log);
			}
			catch (UnsupportedEncodingException e)
			{
				throw new RuntimeException(e);
			}
		}		
	}
	
	// Send the native push token.
	
	private void sendToken(EngagementNativePushToken token)
	{
		final int sequence = ++tokenSequence;
		
		transport.sendNativePushToken(token, new IpCountryResolver.CountryListener()
		{
			@Override
			public void onResult(IpCountryResolver.CountryResult result)
			{
				Log2.debug("engagement-service", "Channel " + state + ".onTokenCompleted(" + sequence + ")");
				state = state.tokenCompleted(sequence, result);
			}
		});
	}
	
	// Request the message with this id.

	final void sendMessage(final String id)
	{
		transport.getMessage(id, new IpCountryResolver.CountryListener()
		{
			@Override
			public void onResult(IpCountryResolver.CountryResult result)
			{
				Log2.debug("engagement-service", "Channel " + state + ".onMessage(" + id + ")");				
				state = state.messageCompleted(id, result);
			}
		});
	}

	// Methods to compute the time offset client/server.
	
	final void addOffset(XmlEntry entry, long timestamp)
	{
		// Example: stored at 1000 and sent at 4500 gives toffset 3500. It is recomputed on every
		// send, so time spent in the spool is included.
		entry.setAttribute("toffset", String.valueOf(System.currentTimeMillis() - timestamp));
	}
	
	// Report flushed if the current state is idle.
	
	final void checkFlush()
	{
		Log2.verbose("engagement-service", "Channel " + state + ".checkNotifyFlush()");

		if (state.isIdle())
			reportFlushed();
	}
	
	final void reportFlushed()
	{
		Log2.verbose("engagement-service", "Channel " + state + ".setFlushed()");

		// setListener must have been called before any flush is reported.
		listener.onFlush();
	}
	
	final void broadcastAppId()
	{
		// Requires a connection string to have been stored.
		Broadcaster.sendAppId(connectionString.getAppId());
	}
	
	public void kill()
	{
		Log2.debug("engagement-service", "Channel " + state + ".kill()");
		
		state = state.kill();
	}

	public void send(XmlEntry entry)
	{
		Log2.debug("engagement-service", "Channel " + state + ".send(...)");

		state = state.send(entry, System.currentTimeMillis());
	}
	
	public void registerNativePush(EngagementNativePushToken token)
	{
		Log2.debug("engagement-service", "Channel " + state + ".registerNativePush(...)");

		state = state.registerNativePush(token);
	}
	
	public void bind()
	{
		Log2.debug("engagement-service", "Channel " + state + ".bind()");

		// Public bind() maps to setFlushed. The state's bind() is reached only from the flush
		// timer.
		state = state.setFlushed();
	}
	
	public void unbind()
	{
		Log2.debug("engagement-service", "Channel " + state + ".unbind()");

		state = state.unbind();
	}

	public void onDeviceIdConfigured(String deviceId)
	{
		Log2.debug("engagement-service", "Channel " + state + ".onDeviceIdConfigured(" + deviceId + ")");
		
		// This only reaches the transport. The state does not change.
		transport.setDeviceId(deviceId);
	}
	
	public void onConnectionStringConfigured(ConnectionString cs)
	{
		Log2.debug("engagement-service", "Channel " + state + ".onConnectionStringConfigured(" + cs + ")");
		
		state = state.onConnectionString(cs);
	}

	public void onNetworkChanged(boolean networkAvailable)
	{
		this.networkAvailable = networkAvailable;
		
		if (networkAvailable)
		{
			Log2.debug("engagement-service", "Channel " + state + ".onNetworkAvailable()");
			
			state = state.notifyFlush();
		}
		else
		{
			Log2.debug("engagement-service", "Channel " + state + ".onNetworkUnavailable()");
			
			state = state.onNetworkUnavailable();
		}
	}

	public void getMessage(final String id)
	{
		Log2.debug("engagement-service", "Channel " + state + ".getMessage(" + id + ")");
		
		// Skip ids that are already stored.
		
		if (!preferences.contains(id))
			state = state.onDeviceId(id);
	}
	
	public void setBurstThreshold(long threshold)
	{
		Log2.debug("engagement-service", "Channel " + state + ".setBurstThreshold(" + threshold + ")");
		
		// Flush timer update

		this.burstThreshold = Math.max(0, threshold);
		
		state = state.rescheduleFlush();
	}
	
	// SQLite error listener.
	@Override
	public void onError(String operation, RuntimeException e)
	{
		// SQLite errors are only logged.
		Log2.debug("engagement-service", "SQLite error operation='" + operation + "'", e);
	}
}
