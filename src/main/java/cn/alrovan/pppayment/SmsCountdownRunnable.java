package cn.alrovan.pppayment;

import android.graphics.Color;

/**
 * Runs once a second on the handler. The button text holds the remaining seconds.
 */
class SmsCountdownRunnable implements Runnable {
    final UserMessageAct activity;

    SmsCountdownRunnable(UserMessageAct activity) {
        this.activity = activity;
    }

    public void run() {
        // Throws if the button text is not a number, for example "获取", so it must only run while
        // the countdown is active.
        int i = Integer.parseInt(this.activity.authCodeButton.getText().toString()) - 1;
        this.activity.authCodeButton.setText(String.valueOf(i));

        // Posts itself again until the count reaches zero.
        if (i > 0) {
            this.activity.handler.postDelayed(this.activity.countdownTask, 1000L);
        } else {
            // Re-enabled only if the phone number is valid; otherwise it stays greyed out.
            if (this.activity.tools.validatePhone(this.activity.phoneEdit.getText().toString(), 1) == 0) {
                this.activity.authCodeButton.setClickable(true);
                this.activity.authCodeButton.setTextColor(Color.BLACK);
            }

            this.activity.authCodeButton.setText("获取");
            this.activity.handler.removeCallbacks(this.activity.countdownTask);
        }
    }
}
