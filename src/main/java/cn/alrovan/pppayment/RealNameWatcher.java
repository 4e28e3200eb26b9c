package cn.alrovan.pppayment;

/**
 * Watches the cardholder name field.
 */
class RealNameWatcher extends FieldWatcher {
	RealNameWatcher(UserMessageAct activity) {
		// Each edit of ed_RealName reaches resetInputState with the text from before it.
		super(activity, activity.ed_RealName);
	}
}
