/*
 * Runs on a background thread: validates the card input, fills the activity's request message and
 * submits it through tools.submit. It then posts message 110006, whose iResult BankcardPayHandler
 * handles. Credit cards (card type "1") send an encrypted validity and security code. Other cards
 * send PIN bytes and a pay flag.
 */
package cn.alrovan.pppayment;

import android.os.Bundle;
import android.os.Message;

class BankcardPaySubmitThread extends Thread {
	final BankcardPayAct activity;

	BankcardPaySubmitThread(BankcardPayAct activity) {
		this.activity = activity;
	}

	public void run() {
		super.run();

		Message message = this.activity.messageHandler.obtainMessage();
		Bundle bundle = new Bundle();
		//支付标识
		String sPayFlag;
		//支付密码
		byte[] bPin = null;
		String sValidity = this.activity.validityInput.getText().toString();
		String sSecurityCode = this.activity.securityCodeInput.getText().toString();
		// what starts as 110004, the alert code in BankcardPayHandler, because this message is
		// passed to validateCardInput and postAlert before any early return.
		message.what = 110004;
		// 判断使用信用卡支付还是借记卡支付
		if (this.activity.responseMessage.getCardType().equals("1")) {//信用卡
			if (!this.activity.validateCardInput(sValidity, sSecurityCode, bundle, message)) {
				return;
			}
			// 先加密
			sValidity = this.activity.tools.encrypt(sValidity);
			sSecurityCode = this.activity.tools.encrypt(sSecurityCode);
			sPayFlag = "";
		} else {//借记卡
			if (this.activity.passwordView.getText().toString().equals("")) {
				this.activity.postAlert(bundle, message, 
						"支付密码不能为空", "请输入支付密码！");
				return;
			} else if (this.activity.keyboardHelper.pressedKeys.size() < 6) {
				this.activity.postAlert(bundle, message, 
						"支付密码位数不正确","请输入6位支付密码！");
				return;
			} else {
				bPin = this.activity.keyboardHelper.getPinBytes();
				// The pay flag is "1" when the next-auth box is checked and "0" otherwise. Credit
				// card payments send an empty flag and a null PIN.
				if (this.activity.nextAuthCheckBox.isChecked()) {
					sPayFlag = "1";
				} else {
					sPayFlag = "0";
				}
			}
		}

		// 填充交易请求报文
		this.activity.requestMessage.setTransCode("570004");
		this.activity.requestMessage.setPin(bPin);
		this.activity.requestMessage.setPayFlag(sPayFlag);
		this.activity.requestMessage.setSecurityCode(sSecurityCode);
		this.activity.requestMessage.setValidity(sValidity);

		// 数据交互
		bundle.putInt("iResult", this.activity.tools.submit(this.activity,
				this.activity.requestMessage, this.activity.responseMessage));
		message.setData(bundle);
		message.what = 110006;
		this.activity.messageHandler.sendMessage(message);
	}
}
