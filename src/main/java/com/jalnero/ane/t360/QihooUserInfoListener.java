package com.jalnero.ane.t360;

/**
 * Callback for a finished user info request. Login360SDK treats a null or invalid value as
 * failure.
 */
public abstract interface QihooUserInfoListener
{
	public abstract void onGotUserInfo(QihooUserInfo userInfo);
}
