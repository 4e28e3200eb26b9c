/*
 * Shows the text AgreementLoader read in the agreement view, or a long failure toast when that
 * text is empty.
 */
package cn.alrovan.pppayment;

import android.widget.Toast;

class AgreementDisplayTask implements Runnable {
	final AgreementLoader owner;
	
	AgreementDisplayTask(AgreementLoader owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if(!owner.text.equals("")){
			owner.activity.agreementView.setText(owner.text);
		} else {
			Toast.makeText(owner.activity, "协议读取失败！", Toast.LENGTH_LONG).show();
		}
	}
}
