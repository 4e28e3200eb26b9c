/*
 * Turns PPSPlatform's delayed login on or off from an ActionScript Boolean and returns the SDK's
 * int result as a number. A failure while reading or calling sends an error_setDelayLogin event,
 * and 0 is returned.
 */
package com.jalnero.ane.pps;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.jalnero.erayanelibcommon.extensions.ErayCommonJavaContext;
import com.pps.sdk.platform.PPSPlatform;

public class ANEsetDelayLogin implements FREFunction {
	private ErayCommonJavaContext _context = null;
	/**
	 * Unlike the activity-based functions, this one needs no activity; it calls the PPSPlatform
	 * singleton directly.
	 */
	@Override
	/**
	@isDelayLogin  Boolean = true:开启延时登陆; false:关闭延时登陆
	*/
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		int result = 0;
		_context = (ErayCommonJavaContext) context;
		try{
			FREObject fro = passedArgs[0];
			Boolean isDelayLogin = fro.getAsBool();
			PPSPlatform ppsplatform = PPSPlatform.getInstance();
			result = ppsplatform.setDelayLogin(isDelayLogin);
		}catch(Exception e){
			_context.dispatchStatusEventAsync("error_setDelayLogin", e.toString());
		}
		
		FREObject freObject = null;
		try {
			// If wrapping fails, the trace is printed and null is returned.
			freObject = FREObject.newObject(result);
		} catch (FREWrongThreadException e1) {
			e1.printStackTrace();
		}
		return freObject;
	}

}
