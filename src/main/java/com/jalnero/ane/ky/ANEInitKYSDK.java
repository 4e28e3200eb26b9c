/*
 * Initialises SDKApi from a screen-orientation int and an app id, and reports the outcome as a
 * status event. Both paths return null to ActionScript.
 */
package com.jalnero.ane.ky;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.iapppay.mpay.ifmgr.SDKApi;

public class ANEInitKYSDK implements FREFunction {
	private FREContext _context;
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		FREObject result = null;
		int screenType = 0;
		String appId = "";
		try {
			//appId = String	在开发者中心>应用信息中单击“配置信息”获取“appId”
			screenType = args[0].getAsInt(); //screenType	int	支持横向（ORIENTATION_LANDSCAPE）和纵向（ORIENTATION_PORTRAIT）
			appId = args[1].getAsString(); 
		}
		catch (Exception e)
		{
			// On a bad argument the SDK is not initialised, and the exception text becomes the
			// event payload.
			_context.dispatchStatusEventAsync("INIT_KY_SDK_ERROR", e.toString());
			return result;
		}
		SDKApi.init(_context.getActivity(), screenType, appId);
		// The success payload joins both inputs, e.g. screenType 0 and appId "abc" give "0:abc".
		_context.dispatchStatusEventAsync("INIT_KY_SDK_SUCC", screenType+":"+appId);
		return result;
	}

}
