/*
 * Passes an app id from ActionScript, with the host activity, to SDKApi.preGettingData and returns
 * null. If reading the argument fails, the error is ignored and the call still runs with the empty
 * default.
 */
package com.jalnero.ane.ky;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.iapppay.mpay.ifmgr.SDKApi;

public class ANEKYSDKPreGetData implements FREFunction {
	private FREContext _context;
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		String appid = ""; //appId
		try
		{
			appid = args[0].getAsString(); 
		}
		catch (Exception e)
		{
		}
		SDKApi.preGettingData(_context.getActivity(), appid);
		return null;
	}

}
