/*
 * Carries one 360 order as plain strings. Every setter stores its argument unchanged and every
 * getter returns it with no checks, so a field that is never set stays null. The amount and the
 * exchange rate are strings too, and no number parsing happens in this class.
 */
package com.jalnero.ane.t360;

/**
 * The order that Pay360SDK hands to the 360 pay screen.
 */
public class QihooPayInfo
{
	private String mAccessToken;
	private String mQihooUserId;
	private String mMoneyAmount;
	/**
	 * Stored independently of mMoneyAmount; setting one never changes the other.
	 */
	private String mExchangeRate;
	private String mProductName;
	private String mProductId;
	private String mNotifyUri;
	private String mAppName;
	private String mAppUserName;
	private String mAppUserId;
	/**
	 * Two free extension strings that this class only stores and returns.
	 */
	private String mAppExt1;
	private String mAppExt2;
	/**
	 * Kept apart from mProductId, and no field is derived from another anywhere in this class.
	 */
	private String mAppOrderId;

	public String getAccessToken()
	{
		return mAccessToken;
	}

	public void setAccessToken(String accessToken)
	{
		mAccessToken = accessToken;
	}

	public String getQihooUserId()
	{
		return mQihooUserId;
	}

	public void setQihooUserId(String qihooUserId)
	{
		mQihooUserId = qihooUserId;
	}

	public String getMoneyAmount()
	{
		return mMoneyAmount;
	}

	public void setMoneyAmount(String moneyAmount)
	{
		mMoneyAmount = moneyAmount;
	}

	public String getExchangeRate()
	{
		return mExchangeRate;
	}

	public void setExchangeRate(String exchangeRate)
	{
		mExchangeRate = exchangeRate;
	}

	public String getProductName()
	{
		return mProductName;
	}

	public void setProductName(String productName)
	{
		mProductName = productName;
	}

	public String getProductId()
	{
		return mProductId;
	}

	public void setProductId(String productId)
	{
		mProductId = productId;
	}

	public String getNotifyUri()
	{
		return mNotifyUri;
	}

	public void setNotifyUri(String notifyUri)
	{
		mNotifyUri = notifyUri;
	}

	public String getAppName()
	{
		return mAppName;
	}

	public void setAppName(String appName)
	{
		mAppName = appName;
	}

	public String getAppUserName()
	{
		return mAppUserName;
	}

	public void setAppUserName(String appUserName)
	{
		mAppUserName = appUserName;
	}

	public String getAppUserId()
	{
		return mAppUserId;
	}

	public void setAppUserId(String appUserId)
	{
		mAppUserId = appUserId;
	}

	public String getAppExt1()
	{
		return mAppExt1;
	}

	public void setAppExt1(String appExt1)
	{
		mAppExt1 = appExt1;
	}

	public String getAppExt2()
	{
		return mAppExt2;
	}

	public void setAppExt2(String appExt2)
	{
		mAppExt2 = appExt2;
	}

	public String getAppOrderId()
	{
		return mAppOrderId;
	}

	public void setAppOrderId(String appOrderId)
	{
		mAppOrderId = appOrderId;
	}
}
