/*
 * Dialog button listener whose click adds nothing beyond what the dialog itself does.
 */
package cn.alrovan.pppayment;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final UserMessageHandler owner;
	
	NoOpClickListener(UserMessageHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
