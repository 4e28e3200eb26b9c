// Stand-in for the Xiaomi game SDK's MiCommplatform (a sign-in and billing service that can't be
// had). Answers come on the main thread. Login after Init signs in an account derived from the app
// id and key (0), before Init it fails (-102); logout answers 0 when signed in, else -104. The game
// center opens when signed in. A payment answers -18003 (pay failure, unpaid) unless a test calls
// setPayResult.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;
import com.xiaomi.gamecenter.sdk.entry.PayMode;

public class MiCommplatform {
	private static final MiCommplatform INSTANCE = new MiCommplatform();
	private static int payResult = -18003;
	private static MiAppInfo appInfo;
	private MiAccountInfo account;

	public static MiCommplatform getInstance() {
		return INSTANCE;
	}

	public static void Init(Context context, MiAppInfo info) {
		appInfo = info;
		INSTANCE.account = null;
	}

	/** Only a test's own call sets the code the next payments answer with. */
	public static void setPayResult(int code) {
		payResult = code;
	}

	public int miUniPayOnline(Activity activity, MiBuyInfoOnline info, Bundle extras,
			final OnPayProcessListener listener) {
		final int code = payResult;
		post(new Runnable() {
			public void run() {
				listener.finishPayProcess(code);
			}
		});
		return 0;
	}

	/** The stand-in has one payment screen for both modes. */
	public void update_pay_mode(PayMode mode) {
	}

	public boolean canOpenEntrancePage() {
		return account != null;
	}

	public void miLogin(Activity activity, final OnLoginProcessListener listener) {
		if (appInfo != null) {
			long uid = Math.abs((long) (appInfo.getAppId() + appInfo.getAppKey()).hashCode());
			account = new MiAccountInfo(uid, "session-" + Long.toHexString(uid * 31));
		}
		final MiAccountInfo signedIn = account;
		post(new Runnable() {
			public void run() {
				listener.finishLoginProcess(signedIn != null ? 0 : -102, signedIn);
			}
		});
	}

	public void miLogout(final OnLoginProcessListener listener) {
		final MiAccountInfo signedOut = account;
		account = null;
		post(new Runnable() {
			public void run() {
				listener.finishLoginProcess(signedOut != null ? 0 : -104, signedOut);
			}
		});
	}

	private static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
