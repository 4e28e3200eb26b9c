package com.jalnero.ane.t360;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app server's answer to a token request.
 */
public class TokenInfo
{
	private String mAccessToken;

	/** Returns null when the response is missing or not JSON. */
	public static TokenInfo parseJson(String response)
	{
		if (response == null)
		{
			return null;
		}
		try
		{
			TokenInfo info = new TokenInfo();
			// A reply without "access_token" still gives an object, with a null token. Callers
			// must check getAccessToken.
			info.mAccessToken = new JSONObject(response).optString("access_token", null);
			return info;
		}
		catch (JSONException e)
		{
			return null;
		}
	}

	public String getAccessToken()
	{
		return mAccessToken;
	}
}
