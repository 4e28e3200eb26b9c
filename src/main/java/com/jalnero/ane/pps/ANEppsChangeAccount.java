/*
 * Starts the PPS account-switch UI and returns the SDK's int result. Its listener reports two
 * events: leaving the platform UI sends LEAVEPLATFORM "1", and each login result sends LOGINPPS. A
 * failure while starting sends error_ppsChangeAccount, and 0 is returned.
 */
package com.jalnero.ane.pps;

import android.app.Activity;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.jalnero.erayanelibcommon.extensions.ErayCommonJavaContext;
import com.pps.sdk.listener.PPSPlatformListener;
import com.pps.sdk.platform.PPSPlatform;
import com.pps.sdk.services.PPSUser;

public class ANEppsChangeAccount implements FREFunction {
	private ErayCommonJavaContext _context = null;
	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		int result = 0;
		_context = (ErayCommonJavaContext) context;
		Activity activity = _context.getActivity();
		try{
			PPSPlatform ppsplatform = PPSPlatform.getInstance();
			// The listener reads this object's _context when it fires, so a later call to this
			// function redirects events from earlier listeners.
			result = ppsplatform.ppsChangeAccount(activity, new PPSPlatformListener(){
				@Override
				public void leavePlatform() {  //离开平台界面时回调
					super.leavePlatform();
					_context.dispatchStatusEventAsync("LEAVEPLATFORM", "1");
				}
				/**
				@LOGINPPS					= 切换账号的回调，成功时传回 uid，失败时传回 "-1:结果码"
				*/
				@Override
				public void loginResult(int result, PPSUser user) {	
					super.loginResult(result, user);
					if (result == 1){//成功
						// Success sends the uid as text, e.g. "1024". Any other code sends "-1:"
						// plus the code, e.g. result 0 gives "-1:0", and user is not read on that
						// path.
						_context.dispatchStatusEventAsync("LOGINPPS", user.uid+"");
					}else{ //其他情况 登录失败
						_context.dispatchStatusEventAsync("LOGINPPS", "-1"+":"+result);
					}
				}
			});
			
		}catch(Exception e){
			_context.dispatchStatusEventAsync("error_ppsChangeAccount", e.toString());
		}
		
		FREObject freObject = null;
		try {
			freObject = FREObject.newObject(result);
		} catch (FREWrongThreadException e1) {
			e1.printStackTrace();
		}
		return freObject;
	}

}
