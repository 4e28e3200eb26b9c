/*
 * AIR function that starts BXGameSDK login for the current activity and acts as its own listener.
 * It forwards the result as a "login_bx_sdk" JSON event; a throw from login sends the exception
 * text as "login_bx_sdk_err".
 */
package com.jalnero.ane.bx;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.bx.game.sdk.BXGameCallbackListener;
import com.bx.game.sdk.BXGameSDK;
import com.google.gson.JsonObject;

public class BXANELoginSDK implements FREFunction,BXGameCallbackListener<String>{
	private static String LOGIN_BX_SDK = "login_bx_sdk";
	private static String LOGIN_BX_SDK_ERR = "login_bx_sdk_err";
	private FREContext _context = null;
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		try{
			BXGameSDK.defaultSDK().login(_context.getActivity(),this);
		}catch(Exception e){
			_context.dispatchStatusEventAsync(LOGIN_BX_SDK_ERR, e.toString());
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void callback(int code, String userId) {
		JsonObject obj = new JsonObject();
		
			// SDK code 1 maps to result 1, -2 to 3 and -103 to 2; other codes leave result out.
			switch(code){
			case 1:
				obj.addProperty("result", 1);
				break;
			case -2:
				obj.addProperty("result", 3);
				break;
			case -103:
				obj.addProperty("result", 2);
				break;
		}
		// The callback's second argument is passed through unchanged as msg.
		obj.addProperty("msg", userId);
		
		_context.dispatchStatusEventAsync(LOGIN_BX_SDK, obj.toString());
	}
	
}
