/*
 * Starts or stops reporting connectivity changes as "net_state" events. Each call stores the
 * context and activity in static fields and unregisters this instance's receiver. It then
 * registers the receiver again unless the first argument is 2. Each event carries the active
 * network's numeric type, or "-1" when there is none.
 */
package com.jalnero.erayanelibcommon.func;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.jalnero.erayanelibcommon.extensions.ErayCommonJavaContext;

public class NetWorkStatusCheck implements FREFunction {
	/**
	 * Static and overwritten on every call, so reports always go to the most recent caller's
	 * context and activity.
	 */
	static ErayCommonJavaContext hostContext = null;
	static Activity hostActivity = null;
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;


	/**
	 * Bound to this handler instance; unregistering affects only this instance's registration.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				reportNetState();
			}
		}
	};

	private void reportNetState() {
		connectivityManager = (ConnectivityManager) hostActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		info = connectivityManager.getActiveNetworkInfo();
		// A connected network sends String.valueOf(info.getType()); no active network, or one that
		// is not available, sends "-1".
		if (info != null && info.isAvailable()) {
			hostContext.dispatchStatusEventAsync("net_state",
					String.valueOf(info.getType()));
		} else {
			hostContext.dispatchStatusEventAsync("net_state",
					"-1");
		}
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		hostContext = (ErayCommonJavaContext) context;
		hostActivity = hostContext.getActivity();

		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver isn't
			// registered; that is ignored, so the first call works and repeated calls don't
			// register it twice.
			hostActivity.unregisterReceiver(mReceiver);
		} catch (Exception e) {
		}
		try {
			// 2 means stop only; a missing or non-integer argument falls through and registration
			// goes ahead.
			if (args[0].getAsInt() == 2) {
				return null;
			}
		} catch (Exception e) {
		}

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		hostActivity.registerReceiver(mReceiver, mFilter);

		return null;
	}
}
