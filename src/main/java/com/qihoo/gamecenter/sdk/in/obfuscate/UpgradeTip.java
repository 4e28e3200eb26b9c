package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

// A version offered by the server ("showtip"), stored until the next checkUpgrade shows it
final class UpgradeTip {
	int versionCode;
	String versionName;
	JSONObject data;

	// Null when no tip is stored or it can't be read
	static UpgradeTip load(Context context) {
		SharedPreferences sp = context.getSharedPreferences("com.qihoo.sdk_preferences", Context.MODE_PRIVATE);
		// The data entry alone decides whether a tip exists; the code and name fall back to 0 and
		// null.
		String data = sp.getString("upgrade_tip_data", null);
		if (data == null) {
			return null;
		}
		try {
			UpgradeTip tip = new UpgradeTip();
			tip.versionCode = sp.getInt("upgrade_tip_version_code", 0);
			tip.versionName = sp.getString("upgrade_tip_version_name", null);
			// Unparseable data reads as no tip, but it stays stored until clear().
			tip.data = new JSONObject(data);
			return tip;
		} catch (Exception e) {
			return null;
		}
	}

	static void clear(Context context) {
		context.getSharedPreferences("com.qihoo.sdk_preferences", Context.MODE_PRIVATE).edit().remove("upgrade_tip_version_code")
				.remove("upgrade_tip_version_name").remove("upgrade_tip_data").commit();
	}
}
