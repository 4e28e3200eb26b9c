package com.qihoo.gamecenter.sdk.in.obfuscate;

// Hands a check's answer to the requester's listener as it is on arrival: after reset() there is
// none, and the answer is dropped, but the check still ends
final class ResponseCallback {
	private final HttpRequester requester;

	ResponseCallback(HttpRequester requester) {
		this.requester = requester;
	}

	void onResult(String body) {
		// Read once, so a reset() that runs meanwhile cannot null it between the test and the
		// call.
		UpdateCheckListener listener = requester.listener;
		if (listener != null) {
			listener.onResponse(body);
		} else {
			UpgradeManager.resetChecking();
		}
	}
}
