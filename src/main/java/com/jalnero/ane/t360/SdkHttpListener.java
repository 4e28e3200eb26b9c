package com.jalnero.ane.t360;

/**
 * Listener for an HTTP request, which ends in either a response body or a cancellation.
 */
public abstract interface SdkHttpListener
{
	public abstract void onResponse(String response);

	public abstract void onCancelled();
}
