/*
 * Starts a 360 SDK payment from ActionScript. call reads thirteen arguments, keeping the ten
 * strings in fields, and then the base class's doSdkPay asks getQihooPayInfo for the order. This
 * class builds that order from those fields plus Constants values set by Init360Paras. The fields
 * persist between calls, so each payment overwrites the previous order's values.
 */
package com.jalnero.ane.t360;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class Pay360SDK extends SDKBaseInterface implements FREFunction
{
	/**
	 * Order fields, all empty until the first call; getQihooPay copies them into the pay info.
	 */
	private String accessToken = "";
	private String qihooUserId = "";
	private String productName = "";
	private String appName = "";
	private String appUser = "";
	private String appUserId = "";
	private String ext1 = "";
	private String ext2 = "";
	private String orderId = "";
	private String moneyAmount_T = "";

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
		boolean isFixed = false;
		boolean isBgTransparent = false;

		// Arguments are read in order. A failure sends a "3" status event, as login does, and starts
		// no payment, so no field of an earlier order is sent again.
		try
		{
			isLandScape = args[0].getAsBool();
			isBgTransparent = args[1].getAsBool();
			isFixed = args[2].getAsBool();
			accessToken = args[3].getAsString();
			qihooUserId = args[4].getAsString();
			productName = args[5].getAsString();
			appName = args[6].getAsString();
			appUser = args[7].getAsString();
			appUserId = args[8].getAsString();
			ext1 = args[9].getAsString();
			ext2 = args[10].getAsString();
			orderId = args[11].getAsString();
			moneyAmount_T = args[12].getAsString();
		}
		catch (Exception e)
		{
			_context.dispatchStatusEventAsync("360", "3");
			return null;
		}


		doSdkPay(isLandScape, isFixed, isBgTransparent);

		return null;
	}

	/**
	 * Overrides the base method that getPayIntent reads; it must return non-null because every
	 * getter is called on the result. isFixed picks which Constants amount is handed to
	 * getQihooPay.
	 */
	@Override
	protected QihooPayInfo getQihooPayInfo(boolean isFixed)
	{
		QihooPayInfo payInfo = null;
		if (isFixed)
		{
			payInfo = getQihooPay(Constants.APP_FIXED_PAY_MONEY_AMOUNT);
		}
		else
		{
			payInfo = getQihooPay(Constants.APP_NOT_FIXED_PAY_MONEY_AMOUNT);
		}

		return payInfo;
	}

	/**
	 * Builds a fresh QihooPayInfo per payment; the amount set is moneyAmount_T from the last call,
	 * and rate, product id and notify URI come from Constants.
	 */
	private QihooPayInfo getQihooPay(String moneyAmount)
	{
		QihooPayInfo qihooPay = new QihooPayInfo();
		qihooPay.setAccessToken(accessToken);
		qihooPay.setQihooUserId(qihooUserId);
		qihooPay.setMoneyAmount(moneyAmount_T);
		qihooPay.setExchangeRate(Constants.APP_PAY_EXCHANGE_RATE);
		qihooPay.setProductName(productName);
		qihooPay.setProductId(Constants.APP_PAY_PRODUCT_ID);
		qihooPay.setNotifyUri(Constants.APP_APP_SERVER_NOTIFY_URI);
		qihooPay.setAppName(appName);
		qihooPay.setAppUserName(appUser);
		qihooPay.setAppUserId(appUserId);
		qihooPay.setAppExt1(ext1);
		qihooPay.setAppExt2(ext2);
		qihooPay.setAppOrderId(orderId);
		return qihooPay;
	}
}
