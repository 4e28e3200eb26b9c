/*
 * Sets PPSPlatform's static dev-server-id flag from an ActionScript Boolean and returns null. If
 * reading the argument fails, an error_setIsDevServerId event is sent and the setter is not
 * called.
 */
package com.jalnero.ane.pps;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.jalnero.erayanelibcommon.extensions.ErayCommonJavaContext;
import com.pps.sdk.platform.PPSPlatform;

public class ANEsetIsDevServerId implements FREFunction {
	private ErayCommonJavaContext _context = null;
	@Override
	/**
	@isDevServerId  Boolean = true:开发者服ID; false:正式ID
	*/
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		_context = (ErayCommonJavaContext) context;
		try{
			FREObject fro = passedArgs[0];
			Boolean isDevServerId = fro.getAsBool();
			// A static setter, so neither an activity nor the platform instance is needed.
			PPSPlatform.setIsDevServerId(isDevServerId);
		}catch(Exception e){
			_context.dispatchStatusEventAsync("error_setIsDevServerId", e.toString());
		}
		return null;
	}

}
