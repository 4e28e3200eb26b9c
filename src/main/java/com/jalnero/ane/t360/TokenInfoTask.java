package com.jalnero.ane.t360;

import android.content.Context;
import android.net.Uri;

/**
 * Exchanges an authorization code for a token at the app server's APP_APP_SERVER_URL_GET_TOKEN.
 * On every outcome, onGotTokenInfoResponse gets the raw response ("" on failure) and then
 * onGotTokenInfo the parsed token or null, both on the main thread.
 */
public class TokenInfoTask
{
	public static TokenInfoTask newInstance()
	{
		return new TokenInfoTask();
	}

	public void doRequest(Context context, String authCode, String appKey,
			final TokenInfoListener listener)
	{
		String url = Uri.parse(Constants.APP_APP_SERVER_URL_GET_TOKEN).buildUpon()
				.appendQueryParameter("code", authCode)
				.appendQueryParameter("app_key", appKey).build().toString();
		// No handle is kept, so this request can't be cancelled from outside.
		new SdkHttpTask(url, new SdkHttpListener()
		{
			@Override
			public void onResponse(String response)
			{
				// A failed fetch passes "" here and null to parseJson, so the token comes out
				// null.
				listener.onGotTokenInfoResponse(response == null ? "" : response);
				listener.onGotTokenInfo(TokenInfo.parseJson(response));
			}

			@Override
			public void onCancelled()
			{
				// Routed through onResponse so both callbacks still fire, once each.
				onResponse(null);
			}
		}).start();
	}
}
