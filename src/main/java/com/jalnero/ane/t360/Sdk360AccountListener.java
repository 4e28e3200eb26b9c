package com.jalnero.ane.t360;

/**
 * Implemented by every SDK function class. onGotAuthorizationCode can receive null when parsing
 * fails.
 */
public abstract interface Sdk360AccountListener
{
	public abstract void onGotError(int errCode);

	public abstract void onGotAuthorizationCode(String code);
}
