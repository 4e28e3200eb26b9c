package cn.alrovan.pppayment;

/**
 * Watches the ID number field.
 */
class IdNumWatcher extends FieldWatcher {
	IdNumWatcher(UserMessageAct activity) {
		// Each edit of ed_IDnum reaches resetInputState with the text from before it.
		super(activity, activity.ed_IDnum);
	}
}
