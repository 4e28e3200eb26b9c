package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.content.DialogInterface;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

// Cancelling the tip keeps nothing: the next check offers the version again
final class TipCancelListener implements DialogInterface.OnCancelListener {
	private final IDispatcherCallback callback;

	TipCancelListener(IDispatcherCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (callback != null) {
			// Ends the same way as the buttons: a null result, with nothing stored.
			callback.onFinished(null);
		}
	}
}
