package cn.alrovan.pppayment;

import android.view.View;

/**
 * Shows the code entry when the card needs an SMS code or a verification, and closes the progress
 * dialog, which gives the buttons back.
 */
class AuthCodeRequiredRunnable implements Runnable {
	final UserMessageAct activity;

	AuthCodeRequiredRunnable(UserMessageAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.layout_verificationCode.setVisibility(View.VISIBLE);
		activity.ed_verificationCode.requestFocus();
		activity.mypDialog.dismiss();
	}
}
