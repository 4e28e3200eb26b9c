package com.jalnero.ane.t360;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app server's answer to a user request.
 */
public class QihooUserInfo
{
	private String mId;

	/** Returns null when the response is missing or not JSON. */
	public static QihooUserInfo parseJson(String response)
	{
		if (response == null)
		{
			return null;
		}
		try
		{
			QihooUserInfo info = new QihooUserInfo();
			// A reply without "id" still gives an object, with a null id. isValid is how callers
			// tell the difference.
			info.mId = new JSONObject(response).optString("id", null);
			return info;
		}
		catch (JSONException e)
		{
			return null;
		}
	}

	public boolean isValid()
	{
		// An empty id counts as invalid, just like a missing one.
		return !TextUtils.isEmpty(mId);
	}

	public String getId()
	{
		return mId;
	}
}
