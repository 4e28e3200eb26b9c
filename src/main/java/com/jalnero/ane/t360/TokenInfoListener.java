/*
 * Callbacks for a token request: parsed TokenInfo or the raw response text.
 */
package com.jalnero.ane.t360;

public interface TokenInfoListener
{
	void onGotTokenInfo(TokenInfo tokenInfo);

	void onGotTokenInfoResponse(String response);
}
