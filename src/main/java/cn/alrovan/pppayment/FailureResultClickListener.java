/*
 * Ends the activity with result code -2, putting the owner's message under the zsht_failed key,
 * when its dialog button is pressed.
 */
package cn.alrovan.pppayment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class FailureResultClickListener implements DialogInterface.OnClickListener {
	final InitialResultHandler owner;
	
	FailureResultClickListener(InitialResultHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent resultIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("zsht_failed", owner.message);
		resultIntent.putExtras(bundle);
		owner.activity.setResult(-2,resultIntent);
		// The dialog is dismissed before finish so its window is not left attached to the
		// finishing activity.
		dialog.dismiss();
		owner.activity.finish();
	}
}
