/*
 * Runs the 360 SDK self check when ActionScript calls it; the base class reports the reply as a
 * type 6 APP_EVENT.
 */
package com.jalnero.ane.t360;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class Self360Check extends SDKBaseInterface implements FREFunction
{
	public Self360Check()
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

		doSdkSelfCheck();

		return null;
	}
}
