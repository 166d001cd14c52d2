/*
 * Builds player tracking entries and sends them to the log URL given by a TrackingConfig, using
 * one process-wide instance that holds the current playback session. startReporting must run
 * first: it loads the config, restarts the elapsed-time clock and starts a Timer that fires a "TO"
 * event every interval once reporting is enabled. Each event fills gaps in its settings from the
 * config's open settings and stamps device, network and timing fields. Offline, the entry is
 * stored in PlayerLogDatabase; online, stored entries are flushed and the new one is posted
 * through SendLogTask.
 */
package com.belriro.app.network.logging;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;

import com.google.gson.Gson;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.brarolix.weplayer.ObmeLia.InsidePlayerController;
import com.belriro.app.R;
import com.belriro.app.tracking.TrackingConfig;
import com.belriro.app.tracking.TrackingParams;
import com.belriro.app.network.NetworkMonitor;
import com.belriro.app.utils.AppUtils;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import timber.log.Timber;

public class PlayerLogReporter {
	/**
	 * Time in seconds between each timebeat log
	 */
	private long intervalSeconds = -1;

	/**
	 * Wall-clock millis taken as playback start; elapsed seconds are now minus this, so resuming
	 * moves it back by the seconds already counted.
	 */
	private long lastTickTime;
	/**
	 * Copied into every entry through setSessionTimeInterval.
	 */
	private int sourceType = 0;

	/**
	 * Gates only the timer-driven events; startReporting sets it false, so the timer sends nothing
	 * until setReportEnabled(true).
	 */
	private boolean reportEnabled = false;
	private InsidePlayerController player;
	private boolean playing;
	private Timer timer = null;
	private Context context;
	private TrackingConfig playerInfo;
	private String logUrl;
	private TrackingParams logItem;
	private int elapsedSeconds;

	/**
	 * Lazily creates the single shared instance; synchronized so two threads cannot each create
	 * one.
	 */
	public static synchronized PlayerLogReporter getInstance(){
		if(instance == null) instance = new PlayerLogReporter();

		return instance;
	}

	private static PlayerLogReporter instance = null;

	public void setReportEnabled(boolean enabled){
		reportEnabled = enabled;
	}

	/**
	 * Keeps the elapsed playback seconds in step with the player: stopping freezes them at this
	 * moment, resuming counts on from them.
	 */
	public void setPlaying(boolean playing){
		if(playing && !this.playing){
			// Example: with 42 seconds counted and the clock at T, lastTickTime becomes T - 42000,
			// so the next read continues from 42.
			this.lastTickTime = System.currentTimeMillis() - (this.elapsedSeconds * 1000);
		}else if(!playing && this.playing){
			// Called while playing is still true, so elapsedSeconds is updated before the flag
			// flips.
			this.getElapsedSeconds();
		}
		this.playing = playing;
	}

	/**
	 * Returns -1 when info is null or the interval is -1, and 0 once the timer is scheduled; with
	 * a null info the earlier session state stays cleared.
	 */
	public int startReporting(Context context, InsidePlayerController player, TrackingConfig info, int sourceType){
		resetState();

		this.player = player;
		this.context = context;

		this.playerInfo = info == null ? null : info;

		if(this.playerInfo != null){
			this.sourceType = sourceType;
			this.logUrl = this.playerInfo.getUrl();
			this.intervalSeconds = this.playerInfo.getTouchInterval();
			this.logItem = this.playerInfo.getOthersSettings();

			this.reportEnabled = false;
		}else{
			return -1;
		}

		this.playing = true;
		this.elapsedSeconds = 0;
		this.resetTimestamp();

		return this.scheduleReport();
	}

	private void resetState(){
		this.playerInfo = null;
		this.logUrl = null;
		this.intervalSeconds = -1;
		this.logItem = null;
		this.reportEnabled = false;
		this.lastTickTime = 0;
	}

	private int scheduleReport() {
		// intervalSeconds stays -1 until a config is loaded; an earlier timer is cancelled so only
		// one schedule runs.
		if(this.playerInfo != null && this.intervalSeconds != -1){
			if(this.timer != null){
				this.timer.cancel();
			}

			timer = new Timer();
			// With an interval of 30, the first tick comes after 30000 ms and then every 30000 ms.
			timer.schedule(new  LogReporterScheduler(), this.intervalSeconds * 1000, this.intervalSeconds * 1000);

			return 0;
		}else{
			return -1;
		}

	}

	public void reportEvent(Context context, String eventName){
		reportEventWithDetail(context, eventName, "");
	}

	/**
	 * Synchronized because the Timer thread and the caller's thread both reach here and share the
	 * settings objects and timing fields; nothing happens without a context or a loaded config.
	 */
	public synchronized void reportEventWithDetail(Context context, String eventName, String detail){
		this.context = context;

		if(context != null && this.playerInfo != null){

			// "CL" stops the periodic report timer
			if(eventName.equals("CL") && timer != null){
				this.timer.cancel();
				timer = null;
			}else if(eventName.equals("CL")){
				return;
			}

			TrackingParams settings = null;
			String networkFlag = null;

			// The opening event uses the config's open settings and restarts the clock; every
			// other event reuses logItem, so fields set on one event carry over into the next.
			if(eventName.equals("OP")){
				networkFlag = PlayerUtils.isAudioOnly(this.context) ? "A" : "V";
				settings = this.playerInfo.getOpenSettings();

				this.resetTimestamp();
			}else{
				networkFlag = detail;
				settings = this.logItem;
			}

			// build log item depending on availability of data
			if(settings.getStreamQualityScore() == null || settings.getStreamQualityScore() == 0){
				settings.setStreamQualityScore(playerInfo.getOpenSettings().getStreamQualityScore());
			}

			if(settings.getStreamQualityIndex() == null || !AppUtils.isNotBlank(settings.getStreamQualityIndex())){
				settings.setStreamQualityIndex(this.playerInfo.getOpenSettings().getStreamQualityIndex());
			}

			if(settings.getFrequencyCap() == null || !AppUtils.isNotBlank(settings.getFrequencyCap())){
				settings.setFrequencyCap(playerInfo.getOpenSettings().getFrequencyCap());
			}

			if(settings.getContentIndex() == null || settings.getContentIndex() == 0 || settings.getContentIndex() == -1){
				settings.setContentIndex(playerInfo.getOpenSettings().getContentIndex());
			}

			if(settings.getAdIndex() == null || settings.getAdIndex() == 0 || settings.getAdIndex() == -1){
				settings.setAdIndex(playerInfo.getOpenSettings().getAdIndex());
			}

			// Runs after the fallback, so the ad index is always 0 while isVisitorMode is true.
			if(PlayerUtils.isVisitorMode(this.context)){
				settings.setAdIndex(0);
			}

			if(settings.getSessionInterval() == null || settings.getSessionInterval() == 0 || settings.getSessionInterval() == -1){
				settings.setSessionInterval(playerInfo.getOpenSettings().getSessionInterval());
			}

			if(settings.getClickCount() == null || settings.getClickCount().isEmpty()){
				settings.setClickCount(playerInfo.getOpenSettings().getClickCount());
			}

			if(settings.getAdClicks() == null || settings.getAdClicks().isEmpty()){
				settings.setAdClicks(playerInfo.getOpenSettings().getAdClicks());
			}

			// Event name, timestamp in seconds, device id, client address and position are stamped
			// fresh on every call.
			settings.setAppVersion(networkFlag);
			settings.setSessionTimeInterval(this.sourceType);
			settings.setAdSlotId(eventName);
			settings.setAdTimestamp(this.getNowSeconds());
			settings.setIpAddress(CastManager.getIpAddress(true));
			settings.setVideoMediaId(Settings.Secure.getString(this.context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
			settings.setUserAgent(CastManager.getUserAgent());
			if(this.player != null){
				settings.setContentPosition(this.getPlayerDuration());
			}

			// For this event the clock restarts from the seconds already counted, before the
			// elapsed value is read below.
			if(eventName.equals("PL")){
				this.playing = true;
				this.lastTickTime = System.currentTimeMillis() - (this.elapsedSeconds * 1000);
			}

			// Read before the pause branch, so a pausing event records seconds up to now and later
			// reads return that frozen count.
			settings.setVideoType(this.getElapsedSeconds());

			if(eventName.equals("PA")){
				this.playing = false;
			}

			settings.setNetworkType(CastManager.getNetworkType(this.context));

			// Both quality fields receive the same label.
			settings.setVideoQualityAlert(qualityLabel(this.context));
			settings.setAudioQualityAlert(qualityLabel(this.context));

			settings.setAirPlayStatus("0");

			if(AppUtils.isTablet(context)){
				// The client id string gets a fixed suffix, picked by device type.
				settings.setVideoId(context.getResources().getString(R.string.CLIENT_ID_TABLET_2) + " 1.0.9(36)");
			}else{
				settings.setVideoId(context.getResources().getString(R.string.CLIENT_ID_PHONE_2) + " 1.0.9(36)");
			}

			settings.setOffset(this.getNetworkFlag());

			settings.setRefreshCount("");
			settings.setRewardedVideoId("");
			settings.setRewardedVideoDisplayId("");
			settings.setRewardedCardDisplayId("");
			settings.setRewardedUserAgent("");

			// Offline, the entry is queued; online, queued entries are read, the table is cleared
			// and they are sent in one request, then the current entry goes in its own request.
			PlayerLogDatabase db = new PlayerLogDatabase(this.context);

			// network connection found - flush logs
			if(!NetworkMonitor.isNetworkConnected()){
				db.insertLog(settings);
			}else{
				List<TrackingParams> list = db.getAllLogs();
				if(list != null && list.size() > 0){
					String jsonData = toJsonArrayList(list);

					db.clearLogs();

					// Execute the asynctask
					new SendLogTask().execute(jsonData);
				}

				String jsonData = toJsonArray(settings);

				if(jsonData != null){
					// Execute the asynctask
					new SendLogTask().execute(jsonData);
				}else{
					Timber.e("Cannot parse action");
				}
			}
		}
		
	}

	private String qualityLabel(Context context) {
		String quality;

		// Example: a stored value of 200 gives "high"; any value other than 0, 100 or 200 gives
		// "medium".
		switch(PlayerUtils.getStreamQuality(context)){
		case 0:
			quality = "low";
			break;
		case 100:
			quality = "medium";
			break;
		case 200:
			quality = "high";
			break;
		default:
			quality = "medium";
			break;
		}

		return quality;
	}

	private void resetTimestamp() {
		this.lastTickTime = System.currentTimeMillis();
	}

	private Integer getElapsedSeconds() {
		if(this.playing){
			long now = System.currentTimeMillis();

			// The difference is cast to int before dividing; example: lastTickTime 95400 ms before
			// now gives 95.
			this.elapsedSeconds = (int)(now - this.lastTickTime) / 1000;
		}

		// A negative difference is reported as 0.
		return this.elapsedSeconds > 0 ? this.elapsedSeconds : 0;
	}

	private Long getNowSeconds() {
		long seconds = System.currentTimeMillis();

		// Unix time in whole seconds.
		return seconds > 0 ? seconds / 1000 : 0;
	}

	private String getNetworkFlag(){
		// "0" when connected, "1" when not.
		return NetworkMonitor.isNetworkConnected() ? "0" : "1";
	}

	/**
	 * Converts a TrackingParams object to Json. Adds it as a single-element list
	 */
	private String toJsonArray(TrackingParams trackingParams){
		JSONArray data = new JSONArray();

		try {
			Gson gson = new Gson();
			// Gson writes the object's fields, and JSONObject parses them again so the entry can
			// be wrapped in an array; returns null if parsing fails.
			JSONObject trackingParamsJson = new JSONObject(gson.toJson(trackingParams));

			data.put(trackingParamsJson);

			return data.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Converts a list of TrackingParams to a list of Json
	 */
	private String toJsonArrayList(List<TrackingParams> topLabels){
		try {
			JSONArray data = new JSONArray();

			// One object per stored entry, all in one array, so the whole backlog goes in a single
			// form field.
			for(TrackingParams trackingParams : topLabels){
				Gson gson = new Gson();
				JSONObject trackingParamsJson = new JSONObject(gson.toJson(trackingParams));

				data.put(trackingParamsJson);
			}

			return data.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}

	private Integer getPlayerDuration(){

		int duration = -1;
		try{
			// A null player lands in the catch and leaves -1; that, and any position of 0 or less,
			// returns 0.
			duration = (int) this.player.getCurrentPosition();
		}catch(NullPointerException e){}

		return duration > 0 ? (Integer) duration : 0;
	}


	private class LogReporterScheduler  extends TimerTask{

		@Override
		public void run() {
			// Runs on the Timer thread.
			if(PlayerLogReporter.this.reportEnabled && PlayerLogReporter.this.context != null){
				PlayerLogReporter.this.reportEvent(PlayerLogReporter.this.context, "TO");
			}
		}

	}

	private class SendLogTask extends AsyncTask<String, Void, Object> {

		@Override
		protected Object doInBackground(String... params) {
			return sendLogs(params);
    	}
		
		/**
		 * Posts the JSON as form field "actions" to logUrl as read at send time; enqueue hands the
		 * call to OkHttp's threads, so doInBackground returns at once and the outcome is only
		 * logged.
		 */
		protected Void sendLogs(String[] params){
			String url = PlayerLogReporter.this.logUrl;
			if(url != null){
				String data = params[0];

				RequestBody formBody = new FormEncodingBuilder().add("actions", data).build();

				OkHttpClient client = new OkHttpClient();
				Request request = new Request.Builder().post(formBody).url(url).build();


				Call call = client.newCall(request);



				call.enqueue(new Callback() {

					@Override
					public void onFailure(Request failedRequest, IOException error) {

						Timber.e(failedRequest.urlString());
						Timber.e("Error sending log");
					}

					@Override
					public void onResponse(Response response)
							throws IOException {
						Timber.d(response.request().urlString());

						if (!response.isSuccessful()) {
							Timber.e("Error" + response.message());
						} else {
							Timber.d("OK");
						}

						// Closing the body releases the connection after either outcome.
						response.body().close();

					}
				});

			}

			return null;
		}
	}
}
