/*
 * Each method only joins strings, and existence on disk is left to the callers. Each getter builds
 * on the one above it, so a change to a root moves every path beneath it. The internal and
 * external trees use the same per-code folder names, so one version code finds its files in either
 * store.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.content.Context;
import android.os.Environment;

import java.io.File;

// Where the pro packages live: internally <files>/qihoo_pro/<code>/{pro.jar,res.zip,res/}, and on
// external storage 360sdk/pro/<code>/{pro.jar,res.zip}, shared by every app that embeds the SDK
final class PathHelper {

	static String getVersionsDir(Context context) {
		// The trailing separator lets getVersionDir append the code directly, so code 7 gives
		// <versions>/7 with no extra separator.
		return context.getFilesDir().getPath() + File.separator + "qihoo_pro" + File.separator;
	}

	static String getVersionDir(Context context, int versionCode) {
		return getVersionsDir(context) + versionCode;
	}

	static String getProJarPath(Context context, int versionCode) {
		return getVersionDir(context, versionCode) + File.separator + "pro.jar";
	}

	static String getResZipPath(Context context, int versionCode) {
		return getVersionDir(context, versionCode) + File.separator + "res.zip";
	}

	static String getResDir(Context context, int versionCode) {
		// This is the target for the unpacked res.zip. DownloadFinishedTask records its
		// lastModified together with the lastModified of pro.jar when it saves an upgrade.
		return getVersionDir(context, versionCode) + File.separator + "res";
	}

	// Beside the app's databases directory, so the two share a parent
	static String getCacheDir(Context context) {
		return context.getFilesDir().getParent() + File.separator + "qihoo_cache";
	}

	static String getExternalVersionsDir() {
		// Built from the external storage root, so no Context is needed and every caller gets the
		// same path.
		return Environment.getExternalStorageDirectory().getPath() + File.separator + "360sdk" + File.separator
				+ "pro" + File.separator;
	}

	static String getExternalVersionDir(int versionCode) {
		// Mirrors getVersionDir, so DownloadTask can check the same code in both stores before it
		// decides to download.
		return getExternalVersionsDir() + versionCode;
	}

	static String getExternalProJarPath(int versionCode) {
		return getExternalVersionDir(versionCode) + File.separator + "pro.jar";
	}

	static String getExternalResZipPath(int versionCode) {
		return getExternalVersionDir(versionCode) + File.separator + "res.zip";
	}
}
