/*
 * Starts an SDK login from ActionScript and reports the outcome as one JSON status event carrying
 * result, uid and sessionid. The context saved in call is the one finishLoginProcess dispatches
 * through.
 */
package com.jalnero.ane.xiaomi;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.google.gson.JsonObject;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public class ANEmiLogin implements FREFunction, OnLoginProcessListener {
	private FREContext _context;

	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		_context = context;
		MiCommplatform.getInstance().miLogin(_context.getActivity(),  this);//登入
		return null;
	}

	public void finishLoginProcess(int code, MiAccountInfo accountInfo) 
	{

		JsonObject jobj = new JsonObject();

		// result stays 0 only for code 0. Code -104 gives 1, -103 gives 2, -18006 gives 3, and any
		// other code gives 4. On failure uid and sessionid remain empty strings.
		int result = 0;
		String uid = "";
		String sessionid = "";

		if (code == 0)
		{
			// String concatenation turns whatever getUid returns into text.
			uid = uid + accountInfo.getUid();
			sessionid = accountInfo.getSessionId();
		}
		else if (-104 == code) 
		{
			result = 1;
		}
		else if (-103 == code) 
		{
			result = 2;
		}
		else if (-18006 == code) 
		{
			result = 3;
		}
		else 
		{
			result = 4;
		}

		jobj.addProperty("result", result);
		jobj.addProperty("uid", uid);
		jobj.addProperty("sessionid", sessionid);

		_context.dispatchStatusEventAsync("ACTION_ON_XIAOMISDK", jobj.toString());
	}
}
