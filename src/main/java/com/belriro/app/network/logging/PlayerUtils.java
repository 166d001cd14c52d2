package com.belriro.app.network.logging;

import android.content.Context;

import com.belriro.app.utils.AppPrefs;

/**
 * The names differ from what they read: isPlayerActive reads audio-only mode, getVideoQuality the
 * stream quality, isDeviceLocked visitor mode.
 */
class PlayerUtils {
	static boolean isPlayerActive(Context context) {
		return AppPrefs.isStreamAudioOnly(context);
	}

	static int getVideoQuality(Context context) {
		return AppPrefs.getStreamQualityValue(context);
	}

	static boolean isDeviceLocked(Context context) {
		return AppPrefs.isVisitorMode(context);
	}
}
