/*
 * Opens the 360 SDK real-name registration activity for a user id from ActionScript; the base
 * class reports the reply as a type 3 APP_EVENT.
 */
package com.jalnero.ane.t360;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class RealName360SDK extends SDKBaseInterface implements FREFunction
{
	public RealName360SDK()
	{
		super();
	}

	@Override
	public void onGotAuthorizationCode(String code)
	{
	}

	@Override
	public void onGotError(int errCode)
	{
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		super.init(context);

		boolean isLandScape = true;
		boolean isBgTransparent = false;
		String qihooUserId = "";

		// Read failures are ignored: registration still runs with defaults or values read so far,
		// such as an empty user id.
		try
		{
			isLandScape = args[0].getAsBool();
			isBgTransparent = args[1].getAsBool();
			qihooUserId = args[2].getAsString();
		}
		catch (Exception e)
		{
		}

		doSdkRealNameRegister(isLandScape, isBgTransparent, qihooUserId);

		return null;
	}
}
