/*
 * Debug-only logging under one tag: in release builds both methods return without writing, so
 * neither messages nor stack traces reach the log.
 */
package com.app.util;

import android.util.Log;

import com.mivolor.picturefullscreenlock.BuildConfig;

/**
 * Logs only in debug builds.
 */
public class Logger {

	private static final String TAG = "PictureLock";

	public static void logger(String message) {
		if (BuildConfig.DEBUG) {
			Log.d(TAG, message);
		}
	}

	public static void printStackTrace(Exception e) {
		if (BuildConfig.DEBUG) {
			Log.e(TAG, e.toString(), e);
		}
	}
}
