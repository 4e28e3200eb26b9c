/*
 * Callbacks for account flows: an SDK error code or a parsed authorization code.
 */
package com.jalnero.ane.t360;

public interface Sdk360AccountListener
{
	void onGotError(int errCode);

	void onGotAuthorizationCode(String code);
}
