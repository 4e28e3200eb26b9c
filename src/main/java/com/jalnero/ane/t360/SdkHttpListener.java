/*
 * Callbacks for an HTTP request: the response text, or cancellation.
 */
package com.jalnero.ane.t360;

public interface SdkHttpListener
{
	void onResponse(String response);

	void onCancelled();
}
