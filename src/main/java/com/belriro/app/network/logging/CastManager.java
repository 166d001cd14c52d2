package com.belriro.app.network.logging;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network facts that PlayerLogReporter puts into each player log entry: the device's IP address,
 * the HTTP user agent and the type of the active network.
 */
class CastManager {

	private CastManager() {
	}

	/**
	 * The first address of the device that is not a loopback address: IPv4 when useIPv4 is true,
	 * else IPv6 (without its zone suffix). "" when there is none.
	 */
	static String getIpAddress(boolean useIPv4) {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (address.isLoopbackAddress()) {
						continue;
					}
					String host = address.getHostAddress();
					boolean isIPv4 = address instanceof Inet4Address;
					if (useIPv4 && isIPv4) {
						return host;
					}
					if (!useIPv4 && !isIPv4) {
						int zone = host.indexOf('%');
						return zone < 0 ? host.toUpperCase() : host.substring(0, zone).toUpperCase();
					}
				}
			}
		} catch (Exception ignored) {
			// no interface could be read
		}
		return "";
	}

	/**
	 * The user agent of the platform's HTTP stack.
	 */
	static String getUserAgent() {
		String agent = System.getProperty("http.agent");
		return agent != null ? agent : "";
	}

	/**
	 * "wifi", "mobile" (with the mobile subtype, e.g. "mobile LTE"), another network's type name,
	 * or "none" when there is no active network.
	 */
	static String getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		if (info == null || !info.isConnected()) {
			return "none";
		}
		switch (info.getType()) {
			case ConnectivityManager.TYPE_WIFI:
				return "wifi";
			case ConnectivityManager.TYPE_MOBILE:
				return "mobile " + info.getSubtypeName();
			default:
				return info.getTypeName().toLowerCase();
		}
	}
}
