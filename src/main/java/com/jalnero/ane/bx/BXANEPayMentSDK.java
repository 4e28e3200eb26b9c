/*
 * AIR function that starts a BXGameSDK payment from five ActionScript arguments: bill number,
 * extra string, amount, notify URL and server id. It acts as its own listener and reports the SDK
 * result as a "payment_bx_sdk" event with JSON result and msg. An argument failure sends error
 * "2", and a throw from pay sends error "1".
 */
package com.jalnero.ane.bx;

import android.os.Bundle;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.bx.game.sdk.BXGameCallbackListener;
import com.bx.game.sdk.BXGamePayParamInfo;
import com.bx.game.sdk.BXGameSDK;
import com.google.gson.JsonObject;

public class BXANEPayMentSDK implements FREFunction,BXGameCallbackListener<String>{
	private static String PAYMENT_BX_SDK = "payment_bx_sdk";
	private static String PAYMENT_BX_SDK_ERR = "payment_bx_sdk_err";
	private FREContext _context = null;
	@Override
	public void callback(int code, String message) {
		JsonObject obj = new JsonObject();

		// Codes 1, 22 and -2 map to results 1, 2 and 3; any other code sends msg only.
		switch(code){
			case 1:
				obj.addProperty("result", 1);
				break;
			case 22:
				obj.addProperty("result", 2);
				break;
			case -2:
				obj.addProperty("result", 3);
				break;
		}
		obj.addProperty("msg", message);
		// Reports to the context saved by the most recent call, because each call overwrites
		// _context.
		_context.dispatchStatusEventAsync(PAYMENT_BX_SDK, obj.toString());
	}
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		String cpBillNO = "";
		String extraString = "";
		int billNum = 0;
		String notifyUrl = "";
		int serverId = 0;
		
		// A failed read keeps the values read before it and leaves the rest at their defaults, and
		// the payment is still attempted. For example, a bad amount sends billNum 0 with an empty
		// notify URL and server id 0.
		try{
			cpBillNO = args[0].getAsString();
			extraString = args[1].getAsString();
			billNum = args[2].getAsInt();
			notifyUrl = args[3].getAsString();
			serverId = args[4].getAsInt();
			
		}catch(Exception e){
			_context.dispatchStatusEventAsync(PAYMENT_BX_SDK_ERR, "2");
		}
		
		Bundle extras = new Bundle();
		extras.putString("cpBillNO", cpBillNO);
    	extras.putString("extraString", extraString);
    	extras.putInt("billNum", billNum);
    	extras.putString("notifyUrl", notifyUrl);
    	extras.putInt("serverId", serverId);
    	extras.putInt("type", 2);
    	
    	BXGamePayParamInfo payparam = new BXGamePayParamInfo();
		payparam.setCpBillNo(cpBillNO);
		payparam.setExtra(extraString);
		payparam.setCpBillMoney(billNum);
		payparam.setNotifyUrl(notifyUrl);
		payparam.setServerId(serverId);
		try{
			// The payment values reach the SDK only through payparam.
			BXGameSDK.defaultSDK().pay(_context.getActivity(), this,payparam);
			
		}catch(Exception e){
			_context.dispatchStatusEventAsync(PAYMENT_BX_SDK_ERR, "1");
			e.printStackTrace();
		}
		
		return null;
	}
	
}
