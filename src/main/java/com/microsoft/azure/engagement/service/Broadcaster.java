/*
 * Broadcasts channel events inside the app: the application id, and each fetched push message with
 * its id, type "dlc" and optional JSON payload. Both go through sendIntent, which limits delivery
 * to this package.
 */
package com.microsoft.azure.engagement.service;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public final class Broadcaster
{
	private static void sendIntent(Intent intent)
	{
		Context context = AppContextHolder.getContext();
		// Restricting the intent to our own package keeps other applications from receiving it.
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	private static final DebugLog tracer = new DebugLog();
	
	public static void sendAppId(String appId)
	{
		Intent intent = new Intent("com.microsoft.azure.engagement.intent.action.APPID_GOT");
		intent.putExtra("appId", appId);
		sendIntent(intent);
	}
	
	public static void sendMessage(String id, JSONObject payload)
	{
		Intent intent = new Intent("com.microsoft.azure.engagement.intent.action.MESSAGE");
		intent.putExtra("type", "dlc");
		intent.putExtra("id", id);
		
		// With a null payload the extra is left out, so receivers must allow for a missing
		// "payload".
		if (payload != null)
			intent.putExtra("payload", payload.toString());
		
		tracer.info("Received push message id=" + id);
		
		sendIntent(intent);		
	}
}
