package cn.alrovan.pppayment;

/**
 * Validates input, then either starts authorization or checks the entered auth code.
 */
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
			if(!activity.authInProgress) {
				activity.checkPhoneRequest.setPhone(activity.phone);
				// A prefilled card skips checkAndStoreCard.
				if(activity.cardPrefilled) {
					activity.startAuthFlow();
				} else {
					if(activity.checkAndStoreCard()) {
						activity.startAuthFlow();
					}
				}
			} else {
				if(activity.verifyAuthCode()) {
					activity.showCardSummary();
				}
			}
		}
	}
}
