package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

// Runs once per address; after the last one it checks the whole package: a complete one is
// installed (external) or unpacked and recorded (internal), a broken one is discarded
final class DownloadFinishedTask implements Runnable {
	private final Context context;
	private final int versionCode;
	private final JSONObject verObj;
	private final boolean toExternal;
	private final String versionName;
	private final String fileDir;
	/**
	 * Counts finished addresses; run() is synchronized so two finishes arriving together each
	 * count once.
	 */
	private int runs = 0;

	DownloadFinishedTask(FileList files, Context context, int versionCode, JSONObject verObj, boolean toExternal,
			String versionName, String fileDir) {
		this.context = context;
		this.versionCode = versionCode;
		this.verObj = verObj;
		this.toExternal = toExternal;
		this.versionName = versionName;
		this.fileDir = fileDir;
	}

	@Override
	public synchronized void run() {
		Map md5Map = UpgradeManager.getAddressMd5Map(verObj);
		// With two addresses, the first call only counts (1 < 2) and the second does the check. An
		// empty map checks on the first call.
		if (++runs < md5Map.size()) {
			return;
		}
		// One file with a wrong digest makes the package incomplete, so the whole download
		// directory goes.
		if (!UpgradeManager.findMismatchedFiles(context, versionCode, md5Map, toExternal).isEmpty()) {
			SdkUtils.deleteRecursively(new File(fileDir));
		} else if (toExternal) {
			UpgradeManager.installFromExternal(context, versionCode, versionName);
			UpgradeManager.pruneExternalVersions();
		} else {
			applyInternal(context, versionCode, versionName);
		}
	}

	// Unpacks a complete internal copy and records it for the next start; one that can't be unpacked is discarded
	static void applyInternal(Context context, int versionCode, String versionName) {
		if (UpgradeManager.unpackDownloaded(context, versionCode)) {
			// The modification times of the unpacked res directory and pro.jar are stored
			// alongside the version.
			UpgradeManager.saveUpgradeInfo(context, versionCode, versionName,
					new File(PathHelper.getResDir(context, versionCode)).lastModified(),
					new File(PathHelper.getProJarPath(context, versionCode)).lastModified());
			UpgradeNotifier.getInstance().notifyUpgrade();
		} else {
			SdkUtils.deleteRecursively(new File(PathHelper.getVersionDir(context, versionCode)));
		}
	}
}
