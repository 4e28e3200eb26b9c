package com.jalnero.ane.t360;

/**
 * Settings of the 360 functions. Init360Paras fills them from the game; APP_EVENT is the code of
 * every 360 status event.
 */
public class Constants
{
	/**
	 * Every 360 status event carries this same code.
	 */
	public static final String APP_EVENT = "360";

	public static String APP_FIXED_PAY_MONEY_AMOUNT;
	public static String APP_NOT_FIXED_PAY_MONEY_AMOUNT;
	public static String APP_PAY_EXCHANGE_RATE;
	public static String APP_PAY_PRODUCT_ID;
	public static String APP_PAY_APP_USER_ID;
	public static String APP_APP_SERVER_NOTIFY_URI;
	/**
	 * TokenInfoTask and QihooUserInfoTask parse these URLs when they build a request, so the URLs
	 * must be set before either runs.
	 */
	public static String APP_APP_SERVER_URL_GET_TOKEN;
	public static String APP_APP_SERVER_URL_GET_USER;
	public static String IS_LANDSCAPE;
	public static String TOKEN_INFO;
	public static String QIHOO_USER_INFO;
	public static String APP_APP_SERVER_URL_GET_INFO;
}
