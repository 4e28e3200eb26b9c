package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.util.Log;

// Announces an upgrade: a tip for the user, or (tipEnabled) one that is fetched and applied silently
final class UpgradeNotifier {
	private static final UpgradeNotifier INSTANCE = new UpgradeNotifier();

	static UpgradeNotifier getInstance() {
		return INSTANCE;
	}

	void notifyUpgrade() {
		// tipEnabled is read at call time, so this reflects the current setting.
		Log.i("QihooUpgrade", UpgradeManager.tipEnabled ? "upgrade fetched in the background" : "upgrade offered to the user");
	}
}
