package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

// "Later": with "do not remind" checked the version is declined for good; otherwise nothing is
// kept, so the next check offers it again
final class LaterButtonListener implements DialogInterface.OnClickListener {
	private final CheckBox noRemind;
	private final Activity activity;
	private final int versionCode;
	private final IDispatcherCallback callback;

	LaterButtonListener(CheckBox noRemind, Activity activity, int versionCode, IDispatcherCallback callback) {
		this.noRemind = noRemind;
		this.activity = activity;
		this.versionCode = versionCode;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The box is read when the button is clicked, not when the dialog was built, and it must
		// not be null.
		if (noRemind.isChecked()) {
			UpgradeManager.saveIgnoredVersion(activity, versionCode, true);
		}
		if (callback != null) {
			callback.onFinished(null);
		}
	}
}
