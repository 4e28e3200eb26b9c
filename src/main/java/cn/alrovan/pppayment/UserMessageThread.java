/*
 * Once validateInput passes, either checks the verification code and shows the card summary, or
 * sets the phone number and starts authentication, adding and checking the card first unless it is
 * prefilled.
 */
package cn.alrovan.pppayment;

class UserMessageThread extends Thread {
	final UserMessageAct activity;
	
	UserMessageThread(UserMessageAct activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void run() {
		super.run();
		if(activity.validateInput()) {
			if(!activity.needVCode) {
				activity.checkPhoneRequest.setPhoneNum(activity.PhoneNum);
				// A prefilled card skips addAndCheckBankCard.
				if(activity.cardPrefilled) {
					activity.startAuthenticate();
				} else {
					if(activity.addAndCheckBankCard()) {
						activity.startAuthenticate();
					}
				}
			} else {
				if(activity.checkVerificationCode()) {
					activity.showCardSummary();
				}
			}
		}
	}
}
