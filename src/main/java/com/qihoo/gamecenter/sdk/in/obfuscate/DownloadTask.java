package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.content.Context;

import org.json.JSONObject;

import java.util.Map;

// Fetches a version unless a complete copy is already there: an internal one is unpacked and recorded,
// an external one is installed from there
final class DownloadTask implements Runnable {
	private final Context context;
	private final int versionCode;
	private final JSONObject verObj;
	private final String versionName;

	DownloadTask(Context context, int versionCode, JSONObject verObj, String versionName) {
		this.context = context;
		this.versionCode = versionCode;
		this.verObj = verObj;
		this.versionName = versionName;
	}

	@Override
	public void run() {
		Map md5Map = UpgradeManager.getAddressMd5Map(verObj);
		// The internal copy is checked first, because a complete one needs no network.
		FileList missing = UpgradeManager.findMismatchedFiles(context, versionCode, md5Map, false);
		if (missing.isEmpty()) {
			DownloadFinishedTask.applyInternal(context, versionCode, versionName);
			return;
		}
		// A complete external copy, which another app embedding the SDK may have left, is
		// installed instead of downloaded.
		if (UpgradeManager.findMismatchedFiles(context, versionCode, md5Map, true).isEmpty()) {
			UpgradeManager.installFromExternal(context, versionCode, versionName);
		} else {
			// Only the files whose internal digest differs are fetched.
			UpgradeManager.downloadPackage(context, missing, versionCode, versionName, verObj);
		}
	}
}
