// Stand-in for the iapppay (KY) SDK's SDKApi (a sign-in and billing service that can't be had).
// Login answers on the main thread with 34950 and a user derived from the app id, or 34951 for an
// empty or uninitialised app id. A payment answers PAY_FAILED (unpaid) unless a test calls
// setPaid(true).
package com.iapppay.mpay.ifmgr;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class SDKApi {
	public static final int LOGIN_SUCCESS = 34950;
	public static final int LOGIN_FAILED = 34951;
	public static final int PAY_SUCCESS = 0;
	public static final int PAY_FAILED = 1;
	private static String initedAppId;
	private static boolean paid = false;

	/** Only a test's own call sets payments as paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static void init(Activity activity, int screenType, String appId) {
		initedAppId = appId;
	}

	/** The MM channel is not part of the stand-in. */
	public static void mmPayInit(String appId, String mmAppId, String mmAppKey, Activity activity) {
	}

	/** Nothing is fetched ahead by the stand-in. */
	public static void preGettingData(Activity activity, String appId) {
	}

	public static void loginUIEx(Activity activity, String appId, final IAccountCallbackEx callback, boolean force) {
		final boolean ok = !appId.isEmpty() && appId.equals(initedAppId);
		final long uid = ok ? Math.abs((long) appId.hashCode()) : 0;
		post(new Runnable() {
			public void run() {
				callback.onCallBack(ok ? LOGIN_SUCCESS : LOGIN_FAILED, ok ? "ky" + uid : "", uid);
			}
		});
	}

	public static void startPay(Activity activity, final String signedParams, final IPayResultCallback callback) {
		post(new Runnable() {
			public void run() {
				callback.onPayResult(paid ? PAY_SUCCESS : PAY_FAILED, null, signedParams);
			}
		});
	}

	private static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
