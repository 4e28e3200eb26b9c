/*
 * Handles the background-upgrade button of the upgrade dialog. It first clears any ignore mark for
 * the offered version, then starts that version's download through UpgradeManager, and last tells
 * the caller the dialog is finished.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONObject;

// "Upgrade in background": the version is accepted (later answers fetch it silently) and its
// download starts now
final class BackgroundUpgradeButtonListener implements DialogInterface.OnClickListener {
	private final Activity activity;
	private final int versionCode;
	private final String versionName;
	private final JSONObject verObj;
	private final IDispatcherCallback callback;

	BackgroundUpgradeButtonListener(CheckBox noRemind, Activity activity, int versionCode, String versionName,
			JSONObject verObj, IDispatcherCallback callback) {
		this.activity = activity;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.verObj = verObj;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Passing false undoes the mark that LaterButtonListener stores with true when "do not
		// remind" is checked, so a version declined earlier is treated as accepted again.
		UpgradeManager.saveIgnoredVersion(activity, versionCode, false);
		UpgradeManager.startDownload(activity, versionCode, versionName, verObj);
		// The callback is optional, and when present it always receives null as its result.
		if (callback != null) {
			callback.onFinished(null);
		}
	}
}
