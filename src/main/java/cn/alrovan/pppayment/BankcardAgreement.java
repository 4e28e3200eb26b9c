/*
 * Builds the agreement screen: its layout and views are found by name through Tools.getResourceId,
 * the back view finishes the activity, and AgreementLoader fills the text.
 */
package cn.alrovan.pppayment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import cn.alrovan.pppayment.global.Tools;

/**
 * Shows the bank-card payment agreement, loaded from the app's assets off the UI thread.
 */
public class BankcardAgreement extends Activity {
	/**
	 * Created while the activity is built, so it is bound to the main thread's looper.
	 */
	final Handler handler = new Handler();
	TextView agreementView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Tools.getResourceId(this, "zsht_bankcard_agreement", 2));
		agreementView = (TextView) findViewById(Tools.getResourceId(this, "zsht_tv_bankcard_agreement_text", 1));
		findViewById(Tools.getResourceId(this, "zsht_tv_bankcard_agreement_back", 1))
				.setOnClickListener(new FinishClickListener(this));
		new AgreementLoader(this).start();
	}
}
