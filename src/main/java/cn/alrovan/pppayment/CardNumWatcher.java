package cn.alrovan.pppayment;

/**
 * Watches the card number field.
 */
class CardNumWatcher extends FieldWatcher {
	CardNumWatcher(UserMessageAct activity) {
		// Each edit of ed_Cardnum reaches resetInputState with the text from before it.
		super(activity, activity.ed_Cardnum);
	}
}
