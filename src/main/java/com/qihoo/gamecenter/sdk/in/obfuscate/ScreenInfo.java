package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.content.res.Resources;
import android.util.DisplayMetrics;

// The screen size in pixels, sent with the update check
final class ScreenInfo {
	static int width;
	static int height;

	static {
		// Read once when the class loads, from the system's default metrics; a later rotation is
		// not reflected.
		DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
		width = metrics.widthPixels;
		height = metrics.heightPixels;
	}
}
