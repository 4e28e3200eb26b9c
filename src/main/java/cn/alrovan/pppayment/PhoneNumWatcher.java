package cn.alrovan.pppayment;

import android.graphics.Color;
import android.text.Editable;

/**
 * Watches the phone field. While no countdown runs, the get-code button is enabled for a valid
 * phone number and greyed out for any other.
 */
class PhoneNumWatcher extends FieldWatcher {
	PhoneNumWatcher(UserMessageAct activity) {
		super(activity, activity.ed_PhoneNum);
	}

	@Override
	public void afterTextChanged(Editable s) {
		super.afterTextChanged(s);
		// This button text means no countdown is running; during a countdown the button is left
		// alone.
		if (activity.bt_verificationCode.getText().toString().equals("获取")) {
			// checkInput returns 0 for valid input.
			boolean valid = activity.api.checkInput(s.toString(), 1) == 0;
			activity.bt_verificationCode.setClickable(valid);
			activity.bt_verificationCode.setTextColor(valid ? Color.BLACK : Color.GRAY);
		}
	}
}
