package com.jalnero.ane.xiaomi;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

/**
 * Initialises the Xiaomi SDK with the app id and app key. The third argument, the pay-mode flag,
 * is kept for ErayXiaoMiBridgeActivity: true selects PayMode.custom, false PayMode.simple.
 */
public class ANEinitMiPLatform implements FREFunction {
	public static boolean ispayMode = false;

	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		try {
			MiAppInfo appInfo = new MiAppInfo();
			appInfo.setAppId(passedArgs[0].getAsString());
			appInfo.setAppKey(passedArgs[1].getAsString());
			// The flag is stored before Init, so it keeps its new value even if Init fails. A
			// missing third argument leaves the previous flag and skips Init.
			ispayMode = passedArgs[2].getAsBool();
			MiCommplatform.Init(context.getActivity(), appInfo);
		} catch (Exception e) {
			context.dispatchStatusEventAsync("error_initMiPLatform", e.toString());
		}
		return null;
	}
}
