/*
 * Dialog key listener that consumes the search key; every other key returns false and is handled
 * normally.
 */
package cn.alrovan.pppayment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PayKeyFilter implements DialogInterface.OnKeyListener {
	final BankcardPayHandler owner;
	
	PayKeyFilter(BankcardPayHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
		if ( keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}
}
