/*
 * Takes a 12-element array from ActionScript and starts a Mi online payment with it. Indices 0 to
 * 2 fill a MiBuyInfoOnline, and indices 3 to 11 fill a Bundle of account and role extras. The SDK
 * result comes back to finishPayProcess because this object is passed as the listener. Results and
 * argument problems all reach ActionScript as status events under one tag, each with a numeric
 * string as its level.
 */
package com.jalnero.ane.xiaomi;

import android.os.Bundle;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

public class ANEXiaoMiPay implements FREFunction, OnPayProcessListener {
	/**
	 * Set on each call and read later by finishPayProcess, so call must run before the SDK result
	 * arrives.
	 */
	private FREContext _context;
	private String ERAY_TAG = "PAY_XIAOMISDK";

	/**
	 * Maps the SDK code to a level: 0 gives "1", -12 or -18004 give "2", -18003 gives "3", -18006
	 * gives "4", and -102 gives "5". Any other code dispatches nothing.
	 */
	public void finishPayProcess(int code) {
		if (code == 0) {
			_context.dispatchStatusEventAsync(this.ERAY_TAG, "1");
		} else if (code == -12
				|| code == -18004) {
			_context.dispatchStatusEventAsync(this.ERAY_TAG, "2");
		} else if (code == -18003) {
			_context.dispatchStatusEventAsync(this.ERAY_TAG, "3");
		} else if (code == -18006) {
			_context.dispatchStatusEventAsync(this.ERAY_TAG, "4");
		} else if (code == -102) {
			_context.dispatchStatusEventAsync(this.ERAY_TAG, "5");
		}
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		Bundle miBundle = new Bundle();
		// Levels "6" to "8" report input problems: no argument at all, a wrong array length, or
		// any exception while reading, such as a first argument that is not an array.
		if (args.length < 1) {
			_context.dispatchStatusEventAsync(this.ERAY_TAG, "6");
		} else {
			try {
				FREArray infoarray = (FREArray) args[0];
				// Exactly twelve elements are required, so an array of 11 dispatches "7" and the
				// SDK is never contacted.
				if (infoarray.getLength() == 12) {
					miBundle.putString("otherflag", infoarray.getObjectAt(3)
							.getAsString());
					miBundle.putString("otherkey", infoarray.getObjectAt(4)
							.getAsString());
					miBundle.putString("otherflag",
							infoarray.getObjectAt(3).getAsString());
					miBundle.putString("otherkey", infoarray.getObjectAt(4)
							.getAsString());

					miBundle.putString("balance", infoarray.getObjectAt(5)
							.getAsString());
					miBundle.putString("vip", infoarray.getObjectAt(6)
							.getAsString());
					miBundle.putString("lv", infoarray.getObjectAt(7)
							.getAsString());
					miBundle.putString("partyName",
							infoarray.getObjectAt(8).getAsString());
					miBundle.putString("roleName",
							infoarray.getObjectAt(9).getAsString());
					miBundle.putString("roleId", infoarray.getObjectAt(10)
							.getAsString());
					miBundle.putString("serverName",
							infoarray.getObjectAt(11).getAsString());
					MiBuyInfoOnline miBuyInfoOnline = new MiBuyInfoOnline();
					miBuyInfoOnline.setCpOrderId(infoarray.getObjectAt(0)
							.getAsString());
					miBuyInfoOnline.setCpUserInfo(infoarray.getObjectAt(1)
							.getAsString());
					// The Mi coin amount must convert to int; a string element here throws and
					// ends as level "8".
					miBuyInfoOnline.setMiBi(infoarray.getObjectAt(2).getAsInt());

					MiCommplatform.getInstance().miUniPayOnline(
							_context.getActivity(), miBuyInfoOnline,
							miBundle, this);
				} else {
					_context.dispatchStatusEventAsync(this.ERAY_TAG, "7");
				}
				// get all the info from the AS3 object and then send the onLine
				// payment request to MI
			} catch (Exception e) {
				_context.dispatchStatusEventAsync(this.ERAY_TAG, "8");
			}
		}
		// Nothing is returned to ActionScript; the outcome arrives only as a status event.
		return null;
	}
}
