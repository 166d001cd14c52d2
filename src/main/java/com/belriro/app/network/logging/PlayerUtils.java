/*
 * Reads the audio-only flag, stream quality value and visitor mode setting from AppPrefs for the
 * reporter.
 */
package com.belriro.app.network.logging;

import android.content.Context;

import com.belriro.app.utils.AppPrefs;

class PlayerUtils {
	static boolean isAudioOnly(Context context) {
		return AppPrefs.isStreamAudioOnly(context);
	}

	static int getStreamQuality(Context context) {
		return AppPrefs.getStreamQualityValue(context);
	}

	static boolean isVisitorMode(Context context) {
		return AppPrefs.isVisitorMode(context);
	}
}
