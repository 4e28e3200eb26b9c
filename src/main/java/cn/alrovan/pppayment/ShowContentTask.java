/*
 * Posted by InitTask to swap the loading dialog, when it is showing, for the content dialog filled
 * with InitTask's layout.
 */
package cn.alrovan.pppayment;

class ShowContentTask implements Runnable {
	final InitTask owner;
	
	ShowContentTask(InitTask owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		if(owner.activity.loadingDialog != null && owner.activity.loadingDialog.isShowing()){
			owner.activity.loadingDialog.dismiss();
		}
		owner.activity.contentDialog.show();
		owner.activity.contentDialog.setContentView(owner.layoutId);
	}
}
