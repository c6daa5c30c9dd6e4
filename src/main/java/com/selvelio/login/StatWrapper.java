/*
 * Two static hooks that a screen calls from its resume and pause callbacks; each writes only a
 * debug log line naming the calling context's class, and neither keeps any state.
 */
package com.selvelio.login;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the usage-statistics service that the screens report to. That service can't be
 * had here, so each visit is only written to the log.
 */
public class StatWrapper {
	private static final String TAG = "StatWrapper";

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getName());
	}
}
