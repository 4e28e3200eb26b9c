package cn.alrovan.pppayment;

/**
 * Asks the server for a new SMS code (190004, reqflag "1"). On success message 110002 shows the
 * code entry and starts the countdown; a failure is shown as a result.
 */
class VerificationCodeThread extends Thread {
	final UserMessageAct activity;

	VerificationCodeThread(UserMessageAct activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The old code is cleared before a new one is requested.
		activity.checkPhoneRequest.setAuthCode("");
		int result = activity.sendVcRequest("1");
		if (result == 0) {
			// Both flags are set before the message is sent, so the handler sees them.
			activity.needVCode = true;
			activity.needRefresh = true;
			activity.handler.sendEmptyMessage(110002);
		} else {
			activity.postResult(result, false);
		}
	}
}
