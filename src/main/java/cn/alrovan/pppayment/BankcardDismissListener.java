/*
 * Re-enables the pay button of BankcardPayAct whenever a dialog using this listener is dismissed,
 * so the user can submit the payment again.
 */
package cn.alrovan.pppayment;

import android.content.DialogInterface;

class BankcardDismissListener implements DialogInterface.OnDismissListener {
	final BankcardPayAct activity;

	BankcardDismissListener(BankcardPayAct activity) {
		this.activity = activity;
	}

	public void onDismiss(DialogInterface dialog) {
		this.activity.payButton.setClickable(true);
	}
}
