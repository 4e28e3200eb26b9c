// Stand-in for the Xiaomi game SDK's MiCommplatform (a billing service that can't be had). A
// payment answers on the main thread with -18003 (pay failure, unpaid) unless a test calls
// setPayResult.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

public class MiCommplatform {
	private static final MiCommplatform INSTANCE = new MiCommplatform();
	private static int payResult = -18003;

	public static MiCommplatform getInstance() {
		return INSTANCE;
	}

	/** Only a test's own call sets the code the next payments answer with. */
	public static void setPayResult(int code) {
		payResult = code;
	}

	public int miUniPayOnline(Activity activity, MiBuyInfoOnline info, Bundle extras,
			final OnPayProcessListener listener) {
		final int code = payResult;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.finishPayProcess(code);
			}
		});
		return 0;
	}
}
