/*
 * On confirm, swaps the confirm dialog for the activity's progress dialog and submits the payment
 * on a PaymentQueryThread built with the stored intent.
 */
package cn.alrovan.pppayment;

import android.content.DialogInterface;
import android.content.Intent;

class PayConfirmClickListener implements DialogInterface.OnClickListener {
	final UserMessageHandler owner;
	
	private final Intent intent;
	
	PayConfirmClickListener(UserMessageHandler owner, Intent intent) {
		this.owner = owner;
		this.intent = intent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.mypDialog.setMessage("正在支付，请稍后...");
		dialog.dismiss();
		owner.activity.mypDialog.show();
		PaymentQueryThread payQueryInThread = new PaymentQueryThread(owner.activity, intent);
		// The request runs on a new thread so the UI thread stays free while the progress dialog
		// shows.
		payQueryInThread.start();
	}
}
