/*
 * Dialog button listener that, like ConfirmExitListener, resumes initialization through
 * continueInit and ignores which button was pressed.
 */
package cn.alrovan.pppayment;

import android.content.DialogInterface;

class DismissExitListener implements DialogInterface.OnClickListener {
	final InitialUpdateHandler owner;
	
	DismissExitListener(InitialUpdateHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.continueInit();
	}
}
