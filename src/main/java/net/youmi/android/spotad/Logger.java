/*
 * Every level method passes the message through String.valueOf, so a null message is logged as the
 * text "null" and never throws. log without an exception goes to debug, while log with an
 * exception and logException both go to error.
 */
package net.youmi.android.spotad;

import android.util.Log;

/**
 * The SDK's log, written to android.util.Log under one tag.
 */
final class Logger {

	private static final String TAG = "YoumiSpotAd";

	static void debug(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	static void info(String message) {
		Log.i(TAG, String.valueOf(message));
	}

	static void warn(String message) {
		Log.w(TAG, String.valueOf(message));
	}

	static void warn(String message, Exception e) {
		Log.w(TAG, String.valueOf(message), e);
	}

	static void error(String message) {
		Log.e(TAG, String.valueOf(message));
	}

	static void error(String message, Exception e) {
		Log.e(TAG, String.valueOf(message), e);
	}

	static void log(String message) {
		debug(message);
	}

	static void log(String message, Exception e) {
		error(message, e);
	}

	static void logException(String message, Exception e) {
		error(message, e);
	}
}
