/*
 * Android service that gathers device, network and location context and hands it to a single
 * EngagementServiceBinder that clients bind to. onCreate fills the device bundle, reads network
 * state, builds the Channel, registers connectivity and shutdown receivers, and schedules a
 * 30-second check that stops the service if no binder exists by then. Binding creates the binder
 * lazily and seeds it with any location already known. onBinderConfigured starts an IP country
 * lookup and starts or stops network-location updates. Those updates come back through onStart,
 * are reverse-geocoded off the main thread, and reach the binder only when they change.
 */
package com.microsoft.azure.engagement.service;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class EngagementService extends Service implements BinderListener
{
	private ConnectivityReceiver connectivityReceiver;
	private ShutdownReceiver shutdownReceiver;

	private TelephonyManager telephonyManager;
	private LocationManager locationManager;
	private ConnectivityManager connectivityManager;

	private EngagementServiceBinder binder;

	// Static device description sent with the binder
	private Bundle deviceInfo;

	/**
	 * Replaced by a new Bundle on every updateNetworkState call, which lets ConnectivityReceiver
	 * keep the old reference for comparison.
	 */
	private Bundle networkInfo;

	/**
	 * True only when the active network reports CONNECTED; it stays false if network info cannot
	 * be read.
	 */
	private boolean connected;

	private Channel reporter;

	// Reverse geocoding of the last known location
	private GeocodeTask geocodeTask;
	/**
	 * Hash of the last geocoded location's XML, used to drop geocode results identical to the
	 * previous one.
	 */
	private String lastCountryKey;

	// Country resolved from the IP address when the carrier gives none
	private IpCountryResolver ipResolver;
	private String carrierCountryCode;
	private GeoLocation resolvedGeoLocation; // from ipResolver
	/**
	 * Hash of resolvedGeoLocation's XML, passed with it to the binder as the fallback location.
	 */
	private String resolvedGeoHash;
	/**
	 * Set when a lookup starts and never cleared, so resolveCountry issues at most one IP lookup
	 * per service instance.
	 */
	private IpCountryResolver.CountryListener countryListener;

	private GeoLocation lastGeoLocation;
	/**
	 * Guards startLocationReport and stopLocationReport so each acts only on a real transition.
	 */
	private boolean locationReporting;

	// Time of the last handled location, older locations are ignored
	private long lastLocationTime;
	/**
	 * Delivers lazy location updates back to onStart; it is cancelled and unregistered in
	 * stopLocationReport.
	 */
	private PendingIntent locationIntent;

	private DebugLog logger;

	/**
	 * Connection string received from the binder; the country lookup waits until it is non-null
	 * and non-empty.
	 */
	private ConnectionString binderConfig;
	/**
	 * Delayed self-stop check; ensureBinder removes it once a binder exists.
	 */
	private Runnable stopCheckTask;
	/**
	 * Set after the first onStart with a non-null intent, so that onBind knows whether it must
	 * also start the service.
	 */
	private boolean serviceStarted;

	@Override
	public void onCreate()
	{
		Log2.info("engagement-service", "Service onCreate()");

		// Context
		AppContextHolder.init(getApplicationContext());

		// Logger
		logger = new DebugLog();

		// Device and network
		deviceInfo = new Bundle();
		deviceInfo.putString("firmwareVersion", Build.VERSION.RELEASE);
		deviceInfo.putInt("androidAPILevel", Build.VERSION.SDK_INT);
		deviceInfo.putString("firmwareName", Build.ID);
		deviceInfo.putString("phoneModel", Build.MODEL);
		deviceInfo.putString("phoneManufacturer", Build.MANUFACTURER);
		deviceInfo.putString("locale", Locale.getDefault().getLanguage());

		int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
		// getOffset includes daylight saving at the current time and is in milliseconds; for
		// example 7,200,000 ms / 60 / 1000 gives 120 minutes.
		deviceInfo.putInt("timeZoneOffset", offset / 60 / 1000);

		try
		{
			WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			Point size = getDisplaySize(display);
			int width;
			int height;
			// For 90 and 270 degree rotations width and height are swapped to give the
			// natural-orientation size, e.g. a size of 1920x1080 at 90 degrees is reported as
			// 1080x1920.
			switch (display.getRotation())
			{
			case Surface.ROTATION_90:
			case Surface.ROTATION_270:
				width = size.y;
				height = size.x;
				break;
			case Surface.ROTATION_0:
			case Surface.ROTATION_180:
				// Intentional fall-through
			default:
				width = size.x;
				height = size.y;
				break;
			}
			deviceInfo.putString("screenSize", width + "x" + height);
		}
		catch (Throwable e)
		{
			// Any failure, including an Error, only leaves screenSize out of the bundle; the rest
			// of onCreate continues.
			Log2.exception("engagement-service", "Screen size cannot be determined", e);
		}

		deviceInfo.putString("serviceVersion", "4.2.3");

		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// Runs before the Channel is built because it sets connected, which is passed to the
		// Channel just below; its resolveCountry call does nothing yet because no binder exists.
		updateNetworkState();

		ipResolver = new IpCountryResolver();
		reporter = new Channel(ipResolver);
		reporter.onNetworkChanged(connected);

		// Connectivity receiver
		connectivityReceiver = new ConnectivityReceiver();
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		// Location receiver
		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		// Shutdown receiver
		shutdownReceiver = new ShutdownReceiver();
		registerReceiver(shutdownReceiver, new IntentFilter(Intent.ACTION_SHUTDOWN));

		// If no binder has been created after a delay, the service stops itself
		stopCheckTask = new Runnable()
		{
			@Override
			public void run()
			{
				Log2.verbose("engagement-service", "Check delayed stop service from onCreate()");
				if (binder == null)
				{
					stopSelf();
				}
			}
		};
		// 30 * 1000 ms is 30 seconds; the task runs on the main thread through the shared handler.
		AppContextHolder.getHandler().postDelayed(stopCheckTask, 30 * 1000);
	}

	@Override
	public void onDestroy()
	{
		Log2.info("engagement-service", "Service onDestroy()");
		stopLocationReport();
		if (binder != null)
		{
			binder.kill();
		}

		reporter.kill();
		ipResolver.setEnabled(false);

		unregisterReceiver(connectivityReceiver);
		unregisterReceiver(shutdownReceiver);
	}

	@Override
	public void onStart(Intent intent, int startId)
	{
		Log2.info("engagement-service", "Service onStart(startId=" + startId + ", intent=" + intent + ")");

		// A null intent is ignored and does not mark the service as started.
		if (intent != null)
		{
			handleIntent(intent);

			// Lazy updates come from the PendingIntent built in startLocationReport and go through
			// geocoding; real-time updates are forwarded straight to EngagementManager.
			if ("com.microsoft.azure.engagement.intent.action.LOCATION_LAZY_CHANGED".equals(intent.getAction()))
			{
				Location location = (Location) intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
				if (location != null)
				{
					onNewLocation(location);
				}
			}
			else if ("com.microsoft.azure.engagement.intent.action.LOCATION_REAL_TIME_CHANGED".equals(intent.getAction()))
			{
				Location location = (Location) intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
				if (location != null)
				{
					EngagementManager.getInstance().onLocationChanged(location);
				}
			}
			else
			{
				// handle crash
				EngagementServiceBinder b = ensureBinder();
				// Any other intent is treated as a crash report, which needs a type and a stack
				// trace while the location may be null; the binder is created even when nothing is
				// reported, which also cancels the self-stop check.
				String crashType = intent.getStringExtra("com.microsoft.azure.engagement.intent.extra.CRASH_TYPE");
				String crashLocation = intent.getStringExtra("com.microsoft.azure.engagement.intent.extra.CRASH_LOCATION");
				String stacktrace = intent.getStringExtra("com.microsoft.azure.engagement.intent.extra.CRASH_STACK_TRACE");

				if (crashType != null && stacktrace != null)
				{
					// The report is made between registering and unregistering a dedicated intent
					// with the "crash" category.
					Intent crashReportIntent = new Intent(this, EngagementService.class);
					crashReportIntent.addCategory("crash");
					b.registerIntent(crashReportIntent);
					b.reportCrash(crashType, crashLocation, stacktrace);
					b.unregisterIntent(crashReportIntent);
				}
			}

			serviceStarted = true;
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		Log2.info("engagement-service", "Service onBind(" + intent + ")");
		handleIntent(intent);

		EngagementServiceBinder b = attachBinder(intent);
		// A service that is only bound is also started here; serviceStarted prevents this once
		// onStart has handled an intent.
		if ((b != null) && !serviceStarted)
		{
			startService(new Intent(this, EngagementService.class));
		}

		return b;
	}

	@Override
	public void onRebind(Intent intent)
	{
		Log2.info("engagement-service", "Service onRebind(" + intent + ")");
		handleIntent(intent);

		if (binder != null)
		{
			binder.registerIntent(intent);
		}
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		Log2.info("engagement-service", "Service onUnbind(" + intent + ")");
		handleIntent(intent);

		if (binder != null)
		{
			binder.unregisterIntent(intent);
		}
		// Returning true makes the system call onRebind for later binds instead of onBind.
		return true;
	}

	private void handleIntent(Intent intent)
	{
	}

	private EngagementServiceBinder ensureBinder()
	{
		if (binder == null)
		{
			Context context = AppContextHolder.getContext();

			String packageName = context.getPackageName();
			// The binder receives the current device and network bundles; later network changes
			// reach it through its updateNetworkState.
			binder = new EngagementServiceBinder(deviceInfo, networkInfo, reporter, this);

			// A binder now exists, so the 30-second self-stop is cancelled.
			AppContextHolder.getHandler().removeCallbacks(stopCheckTask);

			// Locations obtained before the binder existed are replayed, so the binder starts with
			// the latest known state.
			if (lastGeoLocation != null)
			{
				binder.setLocation(lastGeoLocation, lastCountryKey);
			}

			if (resolvedGeoLocation != null)
			{
				binder.setFallbackLocation(resolvedGeoLocation, resolvedGeoHash);
			}
		}
		return binder;
	}

	private EngagementServiceBinder attachBinder(Intent intent)
	{
		EngagementServiceBinder b = ensureBinder();
		b.registerIntent(intent);
		return b;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private Point getDisplaySize(Display display)
	{
		Point size = new Point();
		// Display.getSize exists from API 13 onward; older devices fall back to the separate width
		// and height getters.
		if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			display.getSize(size);
		}
		else
		{
			size.x = display.getWidth();
			size.y = display.getHeight();
		}
		return size;
	}

	private void updateNetworkState()
	{
		NetworkInfo network = null;
		try
		{
			network = connectivityManager.getActiveNetworkInfo();
		}
		catch (RuntimeException e)
		{
			Log2.exception("engagement-service", "Could not get network info", e);
			logger.error("Could not get network info and thus stuck in disconnected state, "
					+ "please check you declared android.permission.ACCESS_NETWORK_STATE");
		}

		Log2.debug("engagement-service", "Active network info=" + network);

		// States other than CONNECTED, such as CONNECTING, count as disconnected.
		connected = ((network != null) && (network.getState() == NetworkInfo.State.CONNECTED));

		networkInfo = new Bundle();
		if (!connected)
		{
			networkInfo.putString("networkType", "NONE");
		}
		else
		{
			String type = network.getTypeName();
			networkInfo.putString("networkType", type);
			// WIFI and WiMax do not have any sub-type
			if (!"WIFI".equals(type) && !"WIMAX".equals(type))
			{
				String subType = network.getSubtypeName();
				if (subType != null && subType.length() > 0)
				{
					networkInfo.putString("networkSubtype", network.getSubtypeName());
				}
			}
		}

		String carrierName = telephonyManager.getNetworkOperatorName();
		if (!TextUtils.isEmpty(carrierName))
		{
			networkInfo.putString("carrierName", carrierName);
		}

		carrierCountryCode = telephonyManager.getNetworkCountryIso();
		if (!TextUtils.isEmpty(carrierCountryCode))
		{
			networkInfo.putString("carrierCountry", carrierCountryCode);
		}
		else
		{
			// With no carrier country an IP lookup is attempted; its own guards make it a no-op
			// until a binder is configured.
			resolveCountry();
		}
	}

	private void resolveCountry()
	{
		// Proceeds only when there is no carrier country, the device is online, no country has
		// been resolved yet, a binder exists, no lookup has started, and a non-empty connection
		// string is configured. Because updateNetworkState and onBinderConfigured both call this,
		// whichever runs last with every condition met starts the lookup.
		if (TextUtils.isEmpty(carrierCountryCode) && connected && resolvedGeoLocation == null && binder != null && countryListener == null &&
				binderConfig != null && !TextUtils.isEmpty(binderConfig.getValue()))
		{
			countryListener = new IpCountryResolver.CountryListener()
			{
				@Override
				public void onResult(IpCountryResolver.CountryResult result)
				{
					// A transport error, a non-JSON body and a JSON null countryCode are only
					// logged; only a real value becomes the fallback location.
					if (result.error != null)
					{
						Log2.exception("engagement-service", "Failed to resolve IP to country code", result.error);
					}
					else if (result.json == null)
					{
						Log2.error("engagement-service", "Failed to parse IP to country code, not JSON: " + result.raw);
					}
					else
					{
						Object code;
						try
						{
							// get throws JSONException when the key is absent, which ends the
							// callback without setting anything.
							code = result.json.get("countryCode");
						}
						catch (JSONException e)
						{
							Log2.exception("engagement-service", "Failed to parse IP to country code json=" + result.json, e);
							return;
						}

						if (code == JSONObject.NULL)
						{
							Log2.warning("engagement-service", "IP to country failed (unresolved IP)");
						}
						else
						{
							GeoLocation geo = new GeoLocation();
							// Only the country code is set; region and locality stay null and are
							// left out of the XML that is hashed.
							geo.setCountryCode(code.toString());
							resolvedGeoLocation = geo;

							if (resolvedGeoLocation != null)
							{
								resolvedGeoHash = Hashing.hash(resolvedGeoLocation.toXml());
							}

							if (binder != null)
							{
								binder.setFallbackLocation(resolvedGeoLocation, resolvedGeoHash);
							}
						}
					}
				}
			};
			ipResolver.resolve(countryListener);
		}
	}

	private void startLocationReport()
	{
		// Starts only once, only with coarse or fine location permission, and only when the
		// network provider exists; the GPS provider is not used.
		if (!locationReporting && (checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
				locationManager.getProvider(LocationManager.NETWORK_PROVIDER) != null)
		{
			locationReporting = true;
			Log2.info("engagement-service", "Location report started");

			// The last known network location is handled at once, so a location is available
			// before the first update arrives.
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null)
			{
				onNewLocation(location);
			}

			Intent i = new Intent(this, EngagementService.class);
			i.setAction("com.microsoft.azure.engagement.intent.action.LOCATION_LAZY_CHANGED");
			// The intent targets this service with the lazy action, so updates come back through
			// onStart.
			locationIntent = PendingIntent.getService(this, 0, i, 0);

			// Minimum interval of 600000 ms (10 minutes) and minimum distance of 1000 meters
			// between updates.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 600000L, 1000.0F, locationIntent);
		}
	}

	private void stopLocationReport()
	{
		if (locationReporting)
		{
			locationReporting = false;
			Log2.info("engagement-service", "Location report stopped");

			if (locationIntent != null)
			{
				// The pending intent is cancelled and removed from the location manager; a running
				// geocode task is interrupted so no stale result is applied.
				locationIntent.cancel();
				locationManager.removeUpdates(locationIntent);
				locationIntent = null;
			}

			if (geocodeTask != null)
			{
				geocodeTask.cancel(true);
				geocodeTask = null;
			}
		}
	}

	private void onNewLocation(Location location)
	{
		// Locations no newer than the last handled one are dropped, e.g. the cached last-known fix
		// arriving after a fresher update. Cancelling the previous task keeps its onPostExecute
		// from running, so only the latest location's result is applied.
		if (location.getTime() > lastLocationTime)
		{
			lastLocationTime = location.getTime();
			Log2.verbose("engagement-service", "New location: " + location);

			if (geocodeTask != null)
			{
				geocodeTask.cancel(true);
			}

			geocodeTask = new GeocodeTask();
			geocodeTask.execute(location);
		}
	}

	private void refreshReporting()
	{
		// Dereferences binder; its only caller, onBinderConfigured, is invoked by an existing
		// binder.
		if (binder.isLocationEnabled())
		{
			startLocationReport();
		}
		else
		{
			stopLocationReport();
		}
	}

	@Override
	public void onBinderClosed(EngagementServiceBinder binder)
	{
		Log2.debug("engagement-service", "onBinderClosed");
		// Closing the binder stops the service, and onDestroy then releases the receivers and
		// location updates.
		stopSelf();
	}

	@Override
	public void onBinderConfigured(EngagementServiceBinder binder, ConnectionString config)
	{
		Log2.debug("engagement-service", "onBinderConfigured");
		// Stored before resolveCountry because that method checks the connection string.
		binderConfig = config;
		resolveCountry();
		refreshReporting();
	}

	private class ShutdownReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			Log2.info("engagement-service", "Device shutdown");
			if (binder != null)
			{
				// Asks the binder to flush its pending jobs before the device powers off.
				binder.flushPendingJobs();
			}
		}
	}

	private class ConnectivityReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			boolean oldConnected = connected;
			Bundle oldNetworkInfo = networkInfo;
			updateNetworkState();

			boolean changed = false;
			// A change is a different bundle size or any key whose value differs, e.g. networkType
			// going from MOBILE to WIFI; a new key at equal size also counts, because the old
			// bundle returns null for it.
			if (oldNetworkInfo.size() != networkInfo.size())
			{
				changed = true;
			}
			else
			{
				for (String key : networkInfo.keySet())
				{
					if (!networkInfo.get(key).equals(oldNetworkInfo.get(key)))
					{
						changed = true;
						break;
					}
				}
			}

			if (changed)
			{
				// When the device stays connected but the network differs, the Channel is first
				// told it went offline, so it sees a disconnect and then a reconnect.
				if (connected && oldConnected)
				{
					reporter.onNetworkChanged(false);
				}

				reporter.onNetworkChanged(connected);

				if (binder != null)
				{
					binder.updateNetworkState(networkInfo);
				}
			}
		}
	}

	/**
	 * Reverse-geocodes in the background; onPostExecute then applies the result on the main
	 * thread.
	 */
	private class GeocodeTask extends AsyncTask<Location, Void, GeoLocation>
	{
		@Override
		protected GeoLocation doInBackground(Location... params)
		{
			return geocode(params);
		}

		@Override
		protected void onPostExecute(GeoLocation result)
		{
			onGeocoded(result);
		}

		protected GeoLocation geocode(Location... params)
		{
			GeoLocation result = null;
			if (params.length == 0)
			{
				return null;
			}

			Location location = params[0];
			if (location == null)
			{
				return null;
			}

			double lat = location.getLatitude();
			double lon = location.getLongitude();

			Context context = AppContextHolder.getContext();
			// Locale.ENGLISH fixes the language of region and locality names, so the same place
			// gives the same key whatever the device locale.
			Geocoder geocoder = new Geocoder(context, Locale.ENGLISH);
			try
			{
				// Only the first address is used; one without a country code yields null, and an
				// exception from the geocoder is logged and leaves the result as it was.
				for (Address address : geocoder.getFromLocation(lat, lon, 1))
				{
					result = new GeoLocation();

					String countryCode = address.getCountryCode();
					if (countryCode == null)
					{
						return null;
					}

					result.setCountryCode(countryCode);
					result.setRegion(address.getAdminArea());
					result.setLocality(address.getLocality());
					break;
				}
			}
			catch (Exception e)
			{
				Log2.exception("engagement-service", "Reverse geocoding failed", e);
			}

			return result;
		}

		protected void onGeocoded(GeoLocation result)
		{
			if (result == null)
			{
				Log2.warning("engagement-service", "Reverse geocoding failed (no result)");
			}
			else
			{
				Log2.debug("engagement-service", "Reverse geocoding result: " +
						"countryCode=" + result.getCountryCode() + " " +
						"region=" + result.getRegion() + " " +
						"locality=" + result.getLocality());

				// The XML hash acts as a change key: the same country, region and locality produce
				// the same key and are not sent to the binder again.
				String key = Hashing.hash(result.toXml());
				if (!key.equals(lastCountryKey))
				{
					lastGeoLocation = result;
					lastCountryKey = key;

					if (binder != null)
					{
						binder.setLocation(result, key);
					}
				}
				else
				{
					Log2.debug("engagement-service", "Reverse geocoding result is the same as before");
				}
			}
		}
	}
}
