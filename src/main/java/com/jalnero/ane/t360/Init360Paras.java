/*
 * Copies twelve string arguments from ActionScript into static Constants fields, which the pay,
 * login and switch flows read later, so it must run before them. It returns null and sends no
 * event.
 */
package com.jalnero.ane.t360;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class Init360Paras implements FREFunction
{

	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		// Arguments are read in order; if one is missing or not a string, the rest are skipped and
		// keep their former values.
		try
		{
			Constants.APP_FIXED_PAY_MONEY_AMOUNT = args[0].getAsString();
			Constants.APP_NOT_FIXED_PAY_MONEY_AMOUNT = args[1].getAsString();
			Constants.APP_PAY_EXCHANGE_RATE = args[2].getAsString();
			Constants.APP_PAY_PRODUCT_ID = args[3].getAsString();
			Constants.APP_PAY_APP_USER_ID = args[4].getAsString();
			Constants.APP_APP_SERVER_NOTIFY_URI = args[5].getAsString();
			Constants.APP_APP_SERVER_URL_GET_TOKEN = args[6].getAsString();
			Constants.APP_APP_SERVER_URL_GET_USER = args[7].getAsString();
			Constants.IS_LANDSCAPE = args[8].getAsString();
			Constants.TOKEN_INFO = args[9].getAsString();
			Constants.QIHOO_USER_INFO = args[10].getAsString();
			Constants.APP_APP_SERVER_URL_GET_INFO = args[11].getAsString();

		}
		catch (Exception e)
		{
		}

		return null;
	}
}
