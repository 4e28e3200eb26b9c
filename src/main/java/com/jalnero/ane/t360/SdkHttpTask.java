/*
 * Each instance runs one GET on its own thread: start makes run fetch the URL and then post
 * exactly one callback to the main looper. cancel only sets a flag that the posted callback reads,
 * so the request still runs to its end, and a cancel made before the callback runs turns even a
 * good body into onCancelled.
 */
package com.jalnero.ane.t360;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL off the main thread and hands the body (null on failure), or the cancellation, to
 * the listener on the main thread.
 */
class SdkHttpTask extends Thread
{
	private final String mUrl;
	private final SdkHttpListener mListener;
	/**
	 * Volatile, so a cancel from any thread is seen by the check in the posted callback.
	 */
	private volatile boolean mCancelled = false;

	SdkHttpTask(String url, SdkHttpListener listener)
	{
		mUrl = url;
		mListener = listener;
	}

	void cancel()
	{
		mCancelled = true;
	}

	@Override
	public void run()
	{
		final String body = fetch();
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (mCancelled)
				{
					mListener.onCancelled();
				}
				else
				{
					mListener.onResponse(body);
				}
			}
		});
	}

	private String fetch()
	{
		try
		{
			HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try
			{
				// Any status other than 200, including other 2xx codes, counts as a failure and
				// yields null.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				{
					return null;
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) != -1;)
				{
					out.write(buf, 0, n);
				}
				// The bytes are gathered whole before decoding, so a multi-byte UTF-8 character
				// split across two reads stays intact.
				return out.toString("UTF-8");
			}
			finally
			{
				// Runs on every path, including the early null return for a non-200 status.
				conn.disconnect();
			}
		}
		catch (IOException e)
		{
			// An IOException, such as a timeout after 10 seconds or an unreachable host, becomes a
			// null body.
			return null;
		}
	}
}
