/*
 * Opens the PPS account center for a role and server and returns the SDK's int result. It also
 * registers a listener that turns platform events into status events: leaving the platform UI
 * sends LEAVEPLATFORM "1", and a logout sends LOGOUT "1". Errors become an error_ppsAccountCenter
 * event, and 0 is returned.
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

public class ANEppsAccountCenter implements FREFunction {
	private ErayCommonJavaContext _context = null;
	@Override
	/**
	@roleId  						String = 玩家角色的 id
	@serverId 						String = 玩家角色的所在服务器的 id
	*/
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		int result = 0;
		_context = (ErayCommonJavaContext) context;
		Activity activity = _context.getActivity();
		try{
			FREObject fro = passedArgs[0];
			String roleId = fro.getAsString();
			
			String serverId = passedArgs[1].getAsString();
	
			PPSPlatform ppsplatform = PPSPlatform.getInstance();
			// The anonymous listener reads this object's _context field when it fires, so a later
			// call to this function changes the context that earlier listeners dispatch to.
			result = ppsplatform.ppsAccountCenter(activity, roleId, serverId, new PPSPlatformListener(){
				public void leavePlatform() {  //离开平台界面时回调
					super.leavePlatform();
					_context.dispatchStatusEventAsync("LEAVEPLATFORM", "1");
				}
				public void logout() {	//“退出登录” 回调
					super.logout();
					// The super call runs first and login state is checked afterwards, so LOGOUT
					// is sent only if the platform no longer reports a logged-in user.
					if(!PPSPlatform.getInstance().isLogin()){
						_context.dispatchStatusEventAsync("LOGOUT", "1");
					}
				}
			});
			
		}catch(Exception e){
			_context.dispatchStatusEventAsync("error_ppsAccountCenter", e.toString());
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
