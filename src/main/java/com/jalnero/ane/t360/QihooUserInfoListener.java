/*
 * Callback through which a user info request hands back its QihooUserInfo.
 */
package com.jalnero.ane.t360;

public interface QihooUserInfoListener
{
	void onGotUserInfo(QihooUserInfo userInfo);
}
