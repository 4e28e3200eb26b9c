// Stand-in for the BX game SDK (a sign-in and billing service that can't be had). A payment
// answers on the main thread with -2 (unpaid) unless a test calls setPayResult.
package com.bx.game.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class BXGameSDK {
	private static final BXGameSDK INSTANCE = new BXGameSDK();
	private static int payResult = -2;

	public static BXGameSDK defaultSDK() {
		return INSTANCE;
	}

	/** Only a test's own call sets the code the next payments answer with. */
	public static void setPayResult(int code) {
		payResult = code;
	}

	public void pay(Activity activity, BXGameCallbackListener<String> listener, BXGamePayParamInfo info) {
		answer(listener, payResult, payResult == 1 ? "paid " + info.cpBillNo : "unpaid " + info.cpBillNo);
	}

	static void answer(final BXGameCallbackListener<String> listener, final int code, final String data) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.callback(code, data);
			}
		});
	}
}
