package cn.alrovan.pppayment;

import android.content.Intent;

/**
 * Submits the payment off the UI thread; success is posted to the handler, failure goes to
 * postResult.
 */
class PaymentQueryThread extends Thread {
	final UserMessageAct activity;
	
	Intent intent;
	
	PaymentQueryThread(UserMessageAct activity, Intent intent) {
		super();
		this.activity = activity;
		this.intent = intent;
	}
	
	@Override
	public void run() {
		super.run();
		int payResult = activity.sendPayCardRequest();
		if(payResult == 0) {
			activity.handler.post(new SuccessStartRunnable(this));
		} else {
			activity.postResult(payResult, false);
		}
	}
}
