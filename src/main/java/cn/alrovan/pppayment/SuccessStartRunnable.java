/*
 * Opens SuccessAct for a result with the intent the given PaymentQueryThread has already filled,
 * then dismisses the activity's progress dialog if it is showing.
 */
package cn.alrovan.pppayment;

class SuccessStartRunnable implements Runnable {

    final PaymentQueryThread task;

    SuccessStartRunnable(PaymentQueryThread task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.intent.setClass(this.task.activity, SuccessAct.class);
        this.task.activity.startActivityForResult(this.task.intent, 0);

        if ((this.task.activity.mypDialog != null) && (this.task.activity.mypDialog.isShowing())) {
            this.task.activity.mypDialog.dismiss();
        }
    }
}
