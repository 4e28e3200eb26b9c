/*
 * Dialog button listener that resumes initialization through continueInit, whichever button index
 * is passed.
 */
package cn.alrovan.pppayment;

import android.content.DialogInterface;

class ConfirmExitListener implements DialogInterface.OnClickListener {
	final InitialUpdateHandler owner;
	
	ConfirmExitListener(InitialUpdateHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.continueInit();
	}
}
