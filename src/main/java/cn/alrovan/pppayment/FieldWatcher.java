package cn.alrovan.pppayment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a field's text from before each edit and hands the edit to resetInputState, which drops a
 * prefilled card or a finished server step when the user changes the form.
 */
class FieldWatcher implements TextWatcher {
	final UserMessageAct activity;
	private final EditText field;
	/**
	 * Replaced before every change, since beforeTextChanged always precedes afterTextChanged.
	 */
	private String old = "";

	FieldWatcher(UserMessageAct activity, EditText field) {
		this.activity = activity;
		this.field = field;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// Copied to a String, because s changes in place during the edit.
		old = s.toString();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The field is passed along, so one resetInputState serves every watcher.
		activity.resetInputState(field, s, old);
	}
}
