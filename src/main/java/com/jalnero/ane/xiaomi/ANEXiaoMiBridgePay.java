/*
 * Maps the 12-element array onto ErayXiaoMiBridgeActivity. Elements 0 to 2 become the order id,
 * user info and amount statics, and elements 3 to 11 become extras under ROLE_KEYS in order. The
 * statics are set before startActivity so the activity finds them when it is created. Any failure,
 * such as a short array or a wrong element type, is reported as a PayError status event, and no
 * activity is started.
 */
package com.jalnero.ane.xiaomi;

import android.content.Intent;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

/**
 * Pays through ErayXiaoMiBridgeActivity. Takes the 12-element array of ANEXiaoMiPay, sets the
 * statics the activity reads and starts it with the role fields as extras.
 */
public class ANEXiaoMiBridgePay implements FREFunction {
	/**
	 * Key i takes array element i + 3; "lv" at index 4, for example, reads element 7.
	 */
	private static final String[] ROLE_KEYS = { "otherflag", "otherkey", "balance", "vip", "lv",
			"partyName", "roleName", "roleId", "serverName" };

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		try {
			FREArray info = (FREArray) args[0];
			Intent intent = new Intent(ErayXiaoMiBridgeActivity.MYACTIVITY_ACTION);
			// Limits the implicit intent to this app's own package.
			intent.setPackage(context.getActivity().getPackageName());
			for (int i = 0; i < ROLE_KEYS.length; i++) {
				intent.putExtra(ROLE_KEYS[i], info.getObjectAt(i + 3).getAsString());
			}
			ErayXiaoMiBridgeActivity._context = context;
			ErayXiaoMiBridgeActivity.CpOrderId = info.getObjectAt(0).getAsString();
			ErayXiaoMiBridgeActivity.CpUserInfo = info.getObjectAt(1).getAsString();
			// The amount arrives as an int and is kept as its decimal string, so 6 becomes "6".
			ErayXiaoMiBridgeActivity.MiBi = String.valueOf(info.getObjectAt(2).getAsInt());
			context.getActivity().startActivity(intent);
		} catch (Exception e) {
			context.dispatchStatusEventAsync("ErayXiaoMiBridgeActivity", "PayError:" + e.getMessage());
		}
		return null;
	}
}
