// Stand-in for the 360 game SDK's Matrix entry point (a sign-in and billing service that can't be
// had). It answers on the main thread from the intent's function_code: login (1) and switch (14)
// give a fresh authorization code, pay (2) answers unpaid unless a test calls setPaid(true), and
// real-name (10) and self-check (12) answer with the extras the request carried.
package com.qihoopay.insdk.matrix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Matrix {
	private static boolean paid = false;

	/** Only a test's own call sets the payment as paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static String getAppKey(Context context) {
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData == null ? null : metaData.getString("QHOPENSDK_APPKEY");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		context.startActivity(intent);
		answer(intent, callback);
	}

	public static void execute(Context context, Intent intent, IDispatcherCallback callback) {
		answer(intent, callback);
	}

	private static void answer(Intent intent, final IDispatcherCallback callback) {
		final String data = answerFor(intent.getExtras());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onFinished(data);
			}
		});
	}

	private static String answerFor(Bundle extras) {
		try {
			switch (extras.getInt("function_code")) {
			case 1:
			case 14:
				JSONObject code = new JSONObject().put("code", UUID.randomUUID().toString());
				return new JSONObject().put("errno", 0).put("data", code).toString();
			case 2:
				return new JSONObject().put("error_code", paid ? 0 : 1)
						.put("error_msg", paid ? "paid" : "unpaid")
						.put("app_order_id", extras.getString("app_order_id")).toString();
			default:
				JSONObject carried = new JSONObject();
				for (String key : extras.keySet()) {
					carried.put(key, extras.get(key));
				}
				return carried.toString();
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
