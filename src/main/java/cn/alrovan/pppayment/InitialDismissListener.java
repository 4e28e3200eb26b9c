/*
 * Dismiss listener for InitialAct dialogs; it does nothing when the dialog closes.
 */
package cn.alrovan.pppayment;

import android.content.DialogInterface;

class InitialDismissListener implements DialogInterface.OnDismissListener {
	final InitialAct activity;

	InitialDismissListener(InitialAct activity) {
		this.activity = activity;
	}

	public void onDismiss(DialogInterface dialog) {
	}
}
