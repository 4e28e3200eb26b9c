/*
 * Calls the static PPSPlatform.startGame with the activity's base context and returns its int
 * result as an ActionScript number. Any exception is sent as an error_startGame event, and 0 is
 * returned.
 */
package com.jalnero.ane.pps;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.jalnero.erayanelibcommon.extensions.ErayCommonJavaContext;
import com.pps.sdk.platform.PPSPlatform;

public class ANEstartGame implements FREFunction {
	private ErayCommonJavaContext _context = null;
	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		int result = 0;
		_context = (ErayCommonJavaContext) context;
		Activity activity = _context.getActivity();
		try{
			// Receives the base context rather than the activity itself, as the other static
			// PPSPlatform calls here do.
			result = PPSPlatform.startGame(activity.getBaseContext());
		}catch(Exception e){
			_context.dispatchStatusEventAsync("error_startGame", e.toString());
		}
		
		FREObject freObject = null;
		try {
			// If wrapping the result fails, the stack trace is printed and null is returned.
			freObject = FREObject.newObject(result);
		} catch (FREWrongThreadException e1) {
			e1.printStackTrace();
		}
		return freObject;
	}

}
