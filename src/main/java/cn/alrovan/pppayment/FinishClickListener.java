/*
 * Closes the agreement activity when any view using this listener is clicked.
 */
package cn.alrovan.pppayment;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	final BankcardAgreement activity;
	
	FinishClickListener(BankcardAgreement activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
}
