package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

// Takes the update check's answer (null when the request failed) and always ends the check
final class UpdateCheckListener {
	private final Activity activity;

	UpdateCheckListener(Activity activity) {
		this.activity = activity;
	}

	boolean onResponse(String body) {
		try {
			if (body != null) {
				// Malformed JSON is only logged; the check is ended in every case.
				UpgradeManager.handleUpdateResponse(activity, new JSONObject(body));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return UpgradeManager.resetChecking();
	}
}
