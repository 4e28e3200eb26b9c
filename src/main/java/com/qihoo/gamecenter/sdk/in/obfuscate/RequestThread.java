package com.qihoo.gamecenter.sdk.in.obfuscate;

import org.apache.http.NameValuePair;

import java.util.ArrayList;

// Posts the update check off the UI thread and passes the body, or null on failure, on
final class RequestThread extends Thread {
	private final HttpRequester requester;
	private final String url;
	private final ArrayList<NameValuePair> params;
	private final ResponseCallback callback;

	RequestThread(HttpRequester requester, String url, ArrayList<NameValuePair> params, ResponseCallback callback) {
		this.requester = requester;
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public void run() {
		String body = null;
		// Any exception is caught, not just IOException, so the callback always runs and the check
		// ends.
		try {
			body = requester.post(url, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called on this background thread, not the UI thread.
		callback.onResult(body);
	}
}
