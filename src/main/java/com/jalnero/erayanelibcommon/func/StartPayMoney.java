package com.jalnero.erayanelibcommon.func;

import android.content.Intent;
import android.os.Bundle;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.jalnero.erayanelibcommon.ErayPayMoneyActivity;

/**
 * Opens the amount screen. Argument 0 is the platform: 1 Xiaomi, followed by the 12-element
 * array of ANEXiaoMiPay; 2 BX, followed by the five arguments of BXANEPayMentSDK. They are put
 * under the keys that XiaoMiPayVO and BXPayVO read.
 */
public class StartPayMoney implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		Bundle extras = new Bundle();
		try {
			// If this read fails, nothing is stored, not even "type".
			int type = args[0].getAsInt();
			extras.putInt("type", type);
			// Types other than 1 and 2 store only "type".
			if (type == 1) {
				FREArray info = (FREArray) args[1];
				extras.putString("orderId", info.getObjectAt(0).getAsString());
				extras.putString("userInfo", info.getObjectAt(1).getAsString());
				// Element 2 is the array's only int. The rest are read as strings in order, with 3
				// to 11 being the role fields.
				extras.putInt("num", info.getObjectAt(2).getAsInt());
				extras.putString("otherflag", info.getObjectAt(3).getAsString());
				extras.putString("otherkey", info.getObjectAt(4).getAsString());
				extras.putString("userBalance", info.getObjectAt(5).getAsString());
				extras.putString("vipLevel", info.getObjectAt(6).getAsString());
				extras.putString("roleLevel", info.getObjectAt(7).getAsString());
				extras.putString("partyName", info.getObjectAt(8).getAsString());
				extras.putString("roleName", info.getObjectAt(9).getAsString());
				extras.putString("roleId", info.getObjectAt(10).getAsString());
				extras.putString("serverName", info.getObjectAt(11).getAsString());
			} else if (type == 2) {
				extras.putString("cpBillNO", args[1].getAsString());
				extras.putString("extraString", args[2].getAsString());
				// Arguments 3 and 5 are ints; the others are strings.
				extras.putInt("billNum", args[3].getAsInt());
				extras.putString("notifyUrl", args[4].getAsString());
				extras.putInt("serverId", args[5].getAsInt());
			}
		} catch (Exception e) {
			// As in Init360Paras, a failing argument stops reading; the screen opens with what was read.
		}
		// Set before the start so the activity finds the context. The screen opens on every path,
		// even with no extras.
		ErayPayMoneyActivity._context = context;
		Intent intent = new Intent(context.getActivity(), ErayPayMoneyActivity.class);
		intent.putExtras(extras);
		context.getActivity().startActivity(intent);
		return null;
	}
}
