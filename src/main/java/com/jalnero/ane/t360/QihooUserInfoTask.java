package com.jalnero.ane.t360;

import android.content.Context;
import android.net.Uri;

/**
 * Asks the app server's APP_APP_SERVER_URL_GET_USER for the user of an access token and calls
 * onGotUserInfo once on the main thread, with null on failure or after doCancel.
 */
public class QihooUserInfoTask
{
	/**
	 * Only the latest request is held, so doCancel reaches only that one. Before any request,
	 * doCancel does nothing.
	 */
	private SdkHttpTask mTask;

	public static QihooUserInfoTask newInstance()
	{
		return new QihooUserInfoTask();
	}

	public void doRequest(Context context, String accessToken, String appKey,
			final QihooUserInfoListener listener)
	{
		// The Uri builder percent-encodes the token and key.
		String url = Uri.parse(Constants.APP_APP_SERVER_URL_GET_USER).buildUpon()
				.appendQueryParameter("token", accessToken)
				.appendQueryParameter("app_key", appKey).build().toString();
		mTask = new SdkHttpTask(url, new SdkHttpListener()
		{
			@Override
			public void onResponse(String response)
			{
				listener.onGotUserInfo(QihooUserInfo.parseJson(response));
			}

			@Override
			public void onCancelled()
			{
				// Cancelling doesn't stop the fetch. This call comes only after the fetch has
				// ended.
				listener.onGotUserInfo(null);
			}
		});
		mTask.start();
	}

	public void doCancel()
	{
		if (mTask != null)
		{
			mTask.cancel();
		}
	}
}
