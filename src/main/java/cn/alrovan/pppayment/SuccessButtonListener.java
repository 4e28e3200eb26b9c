/*
 * Click listener that finishes the success screen through complete, whatever view was clicked.
 */
package cn.alrovan.pppayment;

import android.view.View;

class SuccessButtonListener implements View.OnClickListener {
	final SuccessAct activity;
	
	SuccessButtonListener(SuccessAct activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.complete();
	}
}
