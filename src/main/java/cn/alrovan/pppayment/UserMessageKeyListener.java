/*
 * Dialog key listener for the user message screen: it consumes the search key and returns false
 * for every other key, so normal handling continues.
 */
package cn.alrovan.pppayment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class UserMessageKeyListener implements DialogInterface.OnKeyListener {
	final UserMessageAct activity;
	
	UserMessageKeyListener(UserMessageAct activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}
}
