/*
 * Initialises PPSPlatform with a game id from ActionScript and returns the SDK's int result as an
 * ActionScript number. A failure while reading or calling is sent as an error_initPPSPLatform
 * status event, and 0 is returned.
 */
package com.jalnero.ane.pps;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.jalnero.erayanelibcommon.extensions.ErayCommonJavaContext;
import com.pps.sdk.platform.PPSPlatform;

public class ANEinitPPSPLatform implements FREFunction {
	private ErayCommonJavaContext _context = null;
	/**
	 * The context is cast to ErayCommonJavaContext before the try, so a context of another type
	 * throws rather than reporting through an event.
	 */
	@Override
	/**
	@gameId  String = 平台分配的 game id
	*/
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		int result = 0;
		_context = (ErayCommonJavaContext) context;
		Activity activity = _context.getActivity();
		try{
			FREObject fro = passedArgs[0];
			String gameId = fro.getAsString();	
			result = PPSPlatform.initPPSPlatform(activity.getBaseContext(), gameId);
		}catch(Exception e){
			_context.dispatchStatusEventAsync("error_initPPSPLatform", e.toString());
		}
		
		FREObject freObject = null;
		try {
			// If wrapping the result fails, the trace is printed and null is returned.
			freObject = FREObject.newObject(result);
		} catch (FREWrongThreadException e1) {
			e1.printStackTrace();
		}
		return freObject;
	}

}
