/*
 * AIR native extension function that initializes BXGameSDK from six ActionScript arguments: cp id,
 * cp key, game id, server id, channel id and a portrait flag. If reading an argument fails, it
 * dispatches error "1" and carries on with default values. The SDK's init result returns to
 * ActionScript as a status event carrying JSON with result and msg.
 */
package com.jalnero.ane.bx;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.bx.game.sdk.BXCallbackListenerNullException;
import com.bx.game.sdk.BXGameCallbackListener;
import com.bx.game.sdk.BXGameParamInfo;
import com.bx.game.sdk.BXGameSDK;
import com.bx.game.sdk.BXOrientation;
import com.google.gson.JsonObject;

public class BXANEInitSDK implements FREFunction{
	private static String BX_TAG = "INIT_BX_SDK";
	private static String BX_TAG_ERR = "INIT_BX_SDK_ERROT";
	private FREContext _context = null;

	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		int cpId = 0;
		String cpKey = "";
		int gameId = 0;
		int serverId = 0;
		int channelId = 0;
		Boolean isPortrait = false;
		try{
			// Reading stops at the first bad argument. Values read before it are kept and the rest
			// stay at their defaults. For example, a bad game id keeps cpId and cpKey but leaves
			// the ids at 0 and the screen horizontal.
			cpId = args[0].getAsInt();
			cpKey = args[1].getAsString();
			gameId = args[2].getAsInt();
			serverId = args[3].getAsInt();
			channelId = args[4].getAsInt();	
			isPortrait = args[5].getAsBool();
		}catch(Exception e){
			_context.dispatchStatusEventAsync(BX_TAG_ERR, "1");
		}
		BXGameParamInfo param = new BXGameParamInfo();
		param.setCpId(cpId);
		param.setCpKey(cpKey);
		param.setGameId(gameId);
		param.setServerId(serverId);
		param.setChannelId(channelId);
		// A false flag, or one that was never read, selects horizontal orientation.
		if(!isPortrait){
			param.setScreenOrientation(BXOrientation.HORIZONTAL);
		}else{
			param.setScreenOrientation(BXOrientation.VERTICAL);
		}
		
		
		try {
			BXGameSDK.defaultSDK().initSDK(_context.getActivity().getBaseContext(), param, new BXGameCallbackListener<String>(){

				@Override
				public void callback(int code, String message) {
					JsonObject obj = new JsonObject();
					
						// Only codes 1 and -1 set a result, 3 and 4 respectively; any other code
						// sends JSON with msg alone.
						switch(code){
						case 1:
							obj.addProperty("result", 3);
							break;
						case -1:
							obj.addProperty("result", 4);
							break;
					}
					obj.addProperty("msg", message);
					// Reads the _context field when the callback fires, so a later call to this
					// function changes where this result is sent.
					_context.dispatchStatusEventAsync(BX_TAG, obj.toString());
				}});
		} catch (BXCallbackListenerNullException e) {
		    // Error "2" is sent when the SDK rejects the listener; the function returns null in
		    // every case.
		    _context.dispatchStatusEventAsync(BX_TAG_ERR, "2");
		}
		return null;	
	}
	
}
