/*
 * Starts a PPS payment for a role and server and returns the SDK's int result. It picks between
 * two ppsPayment overloads, with or without extra data, based on the argument count. Both
 * overloads register a listener that only reports leaving the platform, as LEAVEPLATFORM "1".
 * Errors become an error_ppsPayment event, and 0 is returned.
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

public class ANEppsPayment implements FREFunction {
	private ErayCommonJavaContext _context = null;
	@Override
	/**
	@roleId  String = 玩家角色的 id
	@serverId  String = 玩家角色的所在服务器的 id
	@extraData String = 可选参数，CP需要传递给Server端的信息，将会在支付成功后后给CP传递支付成功的信息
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
			
			// With more than three arguments, the third is read as extra data and the overload
			// taking it is used; otherwise the payment starts without extra data.
			if(passedArgs.length > 3){
				String userData = passedArgs[2].getAsString();
				result = ppsplatform.ppsPayment(activity, roleId, serverId, userData, new PPSPlatformListener(){
					
					// This listener overrides only leavePlatform, so that is the only event this
					// function reports back.
					public void leavePlatform() {  //当玩家未登录或者是“切换帐号”的情况下退出支付
						super.leavePlatform();
						_context.dispatchStatusEventAsync("LEAVEPLATFORM", "1");
					}
				});
			}else{
				result = ppsplatform.ppsPayment(activity, roleId, serverId, new PPSPlatformListener(){
					public void leavePlatform() {  //当玩家未登录或者是“切换帐号”的情况下退出支付
						super.leavePlatform();
						_context.dispatchStatusEventAsync("LEAVEPLATFORM", "1");
					}
				});
			}
		}catch(Exception e){
			_context.dispatchStatusEventAsync("error_ppsPayment", e.toString());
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
