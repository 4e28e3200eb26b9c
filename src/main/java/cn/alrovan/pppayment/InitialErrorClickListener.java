/*
 * On a dialog click, passes the stored message to InitialAct.installPlugin and then calls retry,
 * in that order.
 */
package cn.alrovan.pppayment;

import android.content.DialogInterface;

class InitialErrorClickListener implements DialogInterface.OnClickListener {
	final InitialAct activity;	
	private final String message;

	InitialErrorClickListener(InitialAct activity, String message) {
		this.activity = activity;
		this.message = message;
	}

	public void onClick(DialogInterface dialog, int which) {
		this.activity.installPlugin(this.message);
		this.activity.retry();
	}
}
