/*
 * The order's info and amount come from the CheckPhoneResponse in the intent's extras. Both the
 * button and back end in complete(), the only way out of this screen.
 */
package cn.alrovan.pppayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.alrovan.pppayment.global.CheckPhoneResponse;
import cn.alrovan.pppayment.global.Tools;

/**
 * Shows the paid order. complete() returns to InitialAct (clearing the screens above it), which
 * hands RESULT_OK and the server's text ("zsht_success") to the caller of the payment.
 */
public class SuccessAct extends Activity {
	private CheckPhoneResponse responseMessage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Tools.getResourceId(this, "zsht_success_page", 2));
		// Without this extra, responseMessage is null and the next line throws, so the caller must
		// always put it in.
		responseMessage = (CheckPhoneResponse) getIntent().getExtras()
				.getSerializable("bundle_check_phone_responseMessage");
		((TextView) findViewById(Tools.getResourceId(this, "zsht_tv_success_pointout", 1)))
				.setText("支付成功！" + responseMessage.getOrderInfo() + " " + responseMessage.getPayRealAmount() + " 元");
		findViewById(Tools.getResourceId(this, "zsht_bt_success", 1)).setOnClickListener(new SuccessButtonListener(this));
	}

	/**
	 * Back does what the button does, so leaving this screen always reports success.
	 */
	@Override
	public void onBackPressed() {
		complete();
	}

	void complete() {
		Intent intent = new Intent("intent.action.result.success");
		intent.putExtra("zsht_success", responseMessage.getResultInfo());
		intent.setClass(this, InitialAct.class);
		// CLEAR_TOP with SINGLE_TOP finishes the screens above the existing InitialAct and
		// delivers this intent to its onNewIntent instead of creating a new instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
		finish();
	}
}
