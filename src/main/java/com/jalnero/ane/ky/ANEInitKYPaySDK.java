/*
 * Reads three strings from ActionScript and passes them, with the host activity, to
 * SDKApi.mmPayInit. It returns an integer flag: 1 when all three arguments were read, and 0 when
 * reading any of them threw.
 */
package com.jalnero.ane.ky;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.iapppay.mpay.ifmgr.SDKApi;

public class ANEInitKYPaySDK implements FREFunction {
	private FREContext _context;
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		String appid = ""; 
		String mm_appid = "";
		String mm_appkey = "";
		FREObject result = null;
		try {
			// Starts as 1 and is replaced by 0 below if reading the arguments fails; if creating
			// the value throws, result stays null.
			result = FREObject.newObject(1);
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		try
		{
			appid = args[0].getAsString(); 
			mm_appid = args[1].getAsString();
			mm_appkey = args[2].getAsString();
		}
		catch (Exception e)
		{
			try {
				// Only the returned flag changes here: the init call below still runs, and any
				// string not read before the failure keeps its empty default.
				result = FREObject.newObject(0);
			} catch (FREWrongThreadException e1) {
				e1.printStackTrace();
			} 
		}
		//appid String  爱贝的AppId 这个信息在爱贝商户关键信息连接内 
		//mmAppId String  百度MM手机接入申请的APPID
		//mmAppKey  String  百度MM手机接入申请的APPKEY
		//activity	
		SDKApi.mmPayInit(appid, mm_appid, mm_appkey, _context.getActivity());
		return result;
	}

}
