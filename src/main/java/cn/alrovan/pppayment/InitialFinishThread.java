/*
 * Runs checkPlugin off the UI thread. If the activity's proceed flag is false, it returns result
 * -2 with a retry message and finishes the activity. Otherwise it posts the check result as the
 * what code to resultHandler.
 */
package cn.alrovan.pppayment;

import android.content.Intent;
import android.os.Bundle;

class InitialFinishThread extends Thread {
	
	final InitialAct activity;

	InitialFinishThread(InitialAct activity) {
		this.activity = activity;
	}
	
	public void run() {
		int result = this.activity.checkPlugin();
		
		if (!this.activity.proceed) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("zsht_failed", "请重新支付！");
			intent.putExtras(bundle);
			this.activity.setResult(-2, intent);
			this.activity.finish();
			
			return;
		}
		
		this.activity.resultHandler.sendEmptyMessage(result);
	}
}
