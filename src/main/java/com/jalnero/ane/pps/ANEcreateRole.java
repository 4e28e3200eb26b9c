/*
 * Forwards a server id from ActionScript to PPSPlatform.createRole and returns the SDK's int
 * result as an ActionScript number. A failure while reading the argument or calling the SDK is
 * sent as an error_createRole status event, and the returned number stays 0.
 */
package com.jalnero.ane.pps;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.jalnero.erayanelibcommon.extensions.ErayCommonJavaContext;
import com.pps.sdk.platform.PPSPlatform;

public class ANEcreateRole implements FREFunction {
	private ErayCommonJavaContext _context = null;
	/**
	 * The context must be an ErayCommonJavaContext: the cast sits outside the try, so a wrong type
	 * throws before any error event can be sent.
	 */
	@Override
	/**
	@serverId  String = 游戏服务器的 id
	*/
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		int result = 0;
		_context = (ErayCommonJavaContext) context;
		Activity activity = _context.getActivity();
		try{
			FREObject fro = passedArgs[0];
			String serverId = fro.getAsString();	
			result = PPSPlatform.createRole(activity.getBaseContext(), serverId);
		}catch(Exception e){
			_context.dispatchStatusEventAsync("error_createRole", e.toString());
		}
		
		FREObject freObject = null;
		try {
			// If wrapping fails, the stack trace is printed and null is returned instead of a
			// number.
			freObject = FREObject.newObject(result);
		} catch (FREWrongThreadException e1) {
			e1.printStackTrace();
		}
		return freObject;
	}

}
