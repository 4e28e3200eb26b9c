package cn.alrovan.pppayment;

import android.content.DialogInterface;

/**
 * Clears InitialAct's updating flag as soon as a dialog using this listener is shown; if the flag
 * is already false, nothing changes.
 */
class InitialShowListener implements DialogInterface.OnShowListener {
	final InitialAct activity;

	InitialShowListener(InitialAct activity) {
		this.activity = activity;
	}

	public void onShow(DialogInterface dialog) {
		if (this.activity.updating) {
			this.activity.updating = false;
		}
	}
}
