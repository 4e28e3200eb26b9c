/*
 * When a UserMessageAct dialog closes, the confirm button becomes clickable again. The
 * verification code button is re-enabled only if its countdown has ended and it shows the idle
 * label, the phone field is non-empty, and checkInput returns 0 for that phone.
 */
package cn.alrovan.pppayment;

import android.content.DialogInterface;
import android.graphics.Color;

class UserMessageDismissListener implements DialogInterface.OnDismissListener {
    final UserMessageAct activity;

    UserMessageDismissListener(UserMessageAct activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.activity.bt_confirm.setClickable(true);

        if (this.activity.bt_verificationCode.getText().toString().equals("获取")
                && !this.activity.ed_PhoneNum.getText().toString().equals("")
                && this.activity.api.checkInput(
                        this.activity.ed_PhoneNum.getText().toString(), 1) == 0) {
            this.activity.bt_verificationCode.setClickable(true);
            this.activity.bt_verificationCode.setTextColor(Color.BLACK);
        }
    }
}
