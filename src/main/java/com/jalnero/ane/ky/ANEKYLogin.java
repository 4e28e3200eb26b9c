/*
 * Opens the SDK login UI and also serves as its account callback. call starts the login with the
 * host activity, and onCallBack later sends a JSON status event back to ActionScript. onCallBack
 * uses the context stored by call, so call must run before the callback fires.
 */
package com.jalnero.ane.ky;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.gson.JsonObject;
import com.iapppay.mpay.ifmgr.IAccountCallbackEx;
import com.iapppay.mpay.ifmgr.SDKApi;

public class ANEKYLogin implements FREFunction, IAccountCallbackEx {
	private static String ANE_KY_LOGIN = "ane_kysdk_login";
	private static String ANE_KY_LOGIN_ERR = "ane_kysdk_login_err";
	
	private FREContext _context;
	public FREObject call(FREContext context, FREObject[] args) {	
		_context = context;
		String appId = "";	//appId
		boolean isForse = false;
		try
		{
			appId = args[0].getAsString(); 
			isForse = args[1].getAsBool();
		}
		catch (Exception e)
		{
			// A failed read only reports an error; the login UI is still opened with whatever
			// values were read.
			_context.dispatchStatusEventAsync(ANE_KY_LOGIN_ERR, "1");
		}
		//	login类型		
        SDKApi.loginUIEx(_context.getActivity(), appId, this, isForse);
		return null;
	}

	/**
	 * 登录回调。成功时把用户名和uid以 "用户名:uid" 的形式传回
	 * 
	 */
	@Override
	public void onCallBack(int retcode, String username, long uid) {
		// Return code 34950 maps to result 1 with msg "username:uid", e.g.
		// {"result":1,"msg":"user1:42"}. Any other code maps to {"result":2} with no msg.
		JsonObject jsonObject = new JsonObject();
		if (retcode == 34950) {
			jsonObject.addProperty("result", 1);
			String msg = username+":"+uid;
			jsonObject.addProperty("msg", msg);
		} else {
			jsonObject.addProperty("result", 2);
		}
		_context.dispatchStatusEventAsync(ANE_KY_LOGIN, jsonObject.toString());
	}
}
