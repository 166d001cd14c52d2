/*
 * Produces a device ID and caches it in a static field for the rest of the process. It prefers a
 * hash of the platform ANDROID_ID. That value is dropped on the emulator model, for two rejected
 * values, or when a particular package is not installed. In those cases it falls back to a random
 * ID kept in private preferences, so the same ID survives restarts. The context comes from
 * AppContextHolder, so init must have been called first.
 */
package com.microsoft.azure.engagement.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

public final class DeviceIdentity
{
	private static String deviceId;

	/**
	 * Returns the device ID. The device ID is computed once and then cached.
	 *
	 * @return The device ID.
	 */
	public static String getDeviceId()
	{
		if (deviceId != null)
		{
			return deviceId;
		}

		Context context = AppContextHolder.getContext();

		String hashedId = null;

		// On the emulator model the ANDROID_ID path is skipped entirely and the stored random ID
		// is used.
		if (!Build.MODEL.equals("google_sdk"))
		{
			String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

			if ("dead00beef".equals(id))
			{
				Log2.warning("engagement-service", "ANDROID_ID=dead00beef oh come on, we can't use that");
				id = null;
			}

			if ("9774d56d682e549c".equals(id))
			{
				Log2.warning("engagement-service", "ANDROID_ID=9774d56d682e549c blacklisted, shared for multiple devices");
				id = null;
			}

			if (id != null)
			{
				// ANDROID_ID is kept only when the com.android.vending package resolves; a missing
				// package or any runtime error from the package manager both discard it.
				try
				{
					context.getPackageManager().getPackageInfo("com.android.vending", 0);
				}
				catch (PackageManager.NameNotFoundException e)
				{
					Log2.warning("engagement-service", "Android Market not installed, we won't use ANDROID_ID");
					id = null;
				}
				catch (RuntimeException e)
				{
					Log2.exception("engagement-service", "Android Market install check failed, can't use ANDROID_ID", e);
					id = null;
				}
			}

			if (id != null)
			{
				Log2.verbose("engagement-service", "Using ANDROID_ID=" + id);
				// The raw ID is not kept; its hash becomes the device ID.
				hashedId = Hashing.hash(id);
			}
		}

		if (hashedId == null)
		{
			// generate id ourselves
			SharedPreferences pref = context.getSharedPreferences("engagement.deviceid", Context.MODE_PRIVATE);
			hashedId = pref.getString("deviceID", null);

			if (hashedId == null)
			{
				Log2.verbose("engagement-service", "No generated deviceID in local preferences");
				// A 36-character UUID minus its four dashes gives 32 hex characters; commit writes
				// it synchronously, so the saved value is read back on the next process start.
				hashedId = UUID.randomUUID().toString().replaceAll("-", "");
				pref.edit().putString("deviceID", hashedId).commit();
				Log2.verbose("engagement-service", "Saved generated deviceID in local preferences");
			}
			else
			{
				Log2.verbose("engagement-service", "Using generated deviceID read from local preferences");
			}
		}

		Log2.info("engagement-service", "deviceID=" + hashedId);
		deviceId = hashedId;
		return hashedId;
	}
}
