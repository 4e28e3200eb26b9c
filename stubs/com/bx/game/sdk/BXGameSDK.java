// Stand-in for the BX game SDK (a sign-in and billing service that can't be had). Answers come on
// the main thread. initSDK answers 1, or -1 without a cp key; login after a good init answers 1
// with a user id derived from the cp and game ids, else -103. A payment answers -2 (unpaid) unless
// a test calls setPayResult.
package com.bx.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BXGameSDK {
	private static final BXGameSDK INSTANCE = new BXGameSDK();
	private static int payResult = -2;
	private BXGameParamInfo params;

	public static BXGameSDK defaultSDK() {
		return INSTANCE;
	}

	/** Only a test's own call sets the code the next payments answer with. */
	public static void setPayResult(int code) {
		payResult = code;
	}

	public void initSDK(Context context, BXGameParamInfo info, BXGameCallbackListener<String> listener)
			throws BXCallbackListenerNullException {
		if (listener == null) {
			throw new BXCallbackListenerNullException();
		}
		boolean ok = info.cpKey != null && !info.cpKey.isEmpty();
		params = ok ? info : null;
		answer(listener, ok ? 1 : -1, ok ? "init ok" : "init failed: no cp key");
	}

	public void login(Activity activity, BXGameCallbackListener<String> listener) {
		answer(listener, params != null ? 1 : -103,
				params != null ? "bx" + params.cpId + "_" + params.gameId + "_" + params.serverId : "not initialised");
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
