package com.jalnero.ane.t360;

/**
 * onGotTokenInfoResponse receives the raw response and onGotTokenInfo the parsed token. Both
 * implementers here forward the raw one as "_USERINFO".
 */
public abstract interface TokenInfoListener
{
	public abstract void onGotTokenInfo(TokenInfo tokenInfo);

	public abstract void onGotTokenInfoResponse(String response);
}
