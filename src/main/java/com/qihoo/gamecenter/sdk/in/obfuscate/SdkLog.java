package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.util.Log;

// The upgrade's log; the call sites pass no details
final class SdkLog {
	/**
	 * One fixed tag, so the whole upgrade log can be filtered together.
	 */
	private static final String TAG = "QihooUpgrade";

	static void info() {
		Log.i(TAG, "downloading");
	}

	static void error() {
		Log.e(TAG, "download failed");
	}

	static void debug() {
		Log.d(TAG, "webview db deleted");
	}
}
