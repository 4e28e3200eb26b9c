/*
 * Asks the SDK to log out and reports the result as a LOGOUT_XIAOMISDK status event. The context
 * saved in call is used by the callback.
 */
package com.jalnero.ane.xiaomi;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.jalnero.erayanelibcommon.extensions.ErayCommonJavaContext;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class ANEmiLogout implements FREFunction, OnLoginProcessListener {

	private ErayCommonJavaContext _context = null;

	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {

		// The cast requires the extension context to be an ErayCommonJavaContext; any other
		// context throws ClassCastException here.
		_context = (ErayCommonJavaContext) context;

		MiCommplatform.getInstance().miLogout(this);

		return null;
	}

	/**
	 * Code 0 gives "1", -104 gives "2", -103 gives "3", -18006 gives "4", and anything else gives
	 * "5", so every code produces an event.
	 */
	public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
		if (code == 0) {
			_context.dispatchStatusEventAsync("LOGOUT_XIAOMISDK", "1");
		} else if (-104 == code) {
			_context.dispatchStatusEventAsync("LOGOUT_XIAOMISDK", "2");
		} else if (-103 == code) {
			_context.dispatchStatusEventAsync("LOGOUT_XIAOMISDK", "3");
		} else if (-18006 == code) {
			_context.dispatchStatusEventAsync("LOGOUT_XIAOMISDK", "4");
		} else {
			_context.dispatchStatusEventAsync("LOGOUT_XIAOMISDK", "5");
		}
	}
}
