/*
 * Ticks the verification button's countdown once per second. It parses the button text as a
 * number, so the text must be numeric while the timer runs, and writes it back one lower. At 0 it
 * stops reposting and resets the label, and it re-enables the button only if checkInput accepts
 * the phone number.
 */
package cn.alrovan.pppayment;

import android.graphics.Color;

class SmsCountdownRunnable implements Runnable {
    final UserMessageAct activity;

    SmsCountdownRunnable(UserMessageAct activity) {
        this.activity = activity;
    }

    public void run() {
        int i = Integer.parseInt(this.activity.bt_verificationCode.getText().toString()) - 1;
        this.activity.bt_verificationCode.setText(String.valueOf(i));

        if (i > 0) {
            this.activity.handler.postDelayed(this.activity.expTimer, 1000L);
        } else {
            if (this.activity.api.checkInput(this.activity.ed_PhoneNum.getText().toString(), 1) == 0) {
                this.activity.bt_verificationCode.setClickable(true);
                this.activity.bt_verificationCode.setTextColor(Color.BLACK);
            }

            this.activity.bt_verificationCode.setText("获取");
            this.activity.handler.removeCallbacks(this.activity.expTimer);
        }
    }
}
