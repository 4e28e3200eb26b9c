/*
 * Handles the button on a payment result dialog. A reset flag of "0" first clears the password
 * field and the recorded key presses. Result code "-1" sends a failure intent back to InitialAct,
 * and "1" maps the transaction result to a back code and finishes with result 2. Any other code
 * only does the reset.
 */
package cn.alrovan.pppayment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class PaymentResultClickListener implements DialogInterface.OnClickListener {
	final BankcardPayHandler owner;
	
	private final String resultCode;
	
	private final String message;
	
	private final String title;
	
	PaymentResultClickListener(BankcardPayHandler owner, String resultCode, String message, String title) {
		this.owner = owner;
		this.resultCode = resultCode;
		this.message = message;
		this.title = title;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(owner.activity.responseMessage.getResetFlag().equals("0")) {
			owner.activity.passwordView.setText("");
			owner.activity.keyboardHelper.pressedKeys.clear();
		}
		if(resultCode.equals("-1")) {
			Intent intent = new Intent("intent.action.result.failed");
			Bundle bundle = new Bundle();
			bundle.putString("zsht_failed", message);
			intent.putExtras(bundle);
			intent.setClass(owner.activity, InitialAct.class);
			// The same intent is both set as the result and used to start InitialAct.
			owner.activity.setResult(-2, intent);
			// CLEAR_TOP with SINGLE_TOP brings an existing InitialAct back to the top, removing
			// the activities above it instead of stacking a new instance.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			dialog.dismiss();
			owner.activity.startActivity(intent);
		} else if(resultCode.equals("1")) {
			// 标记放回code
			int backCode = 1;
			String transResult = owner.activity.responseMessage.getTransResult();
			// Codes 0P2016, 0P1022 and any unlisted code give 1, 4B0063 gives 2, 4B0064 gives 3,
			// and 0P1017 or 0P1034 give 4; e.g. 4B0064 is returned as back 3.
			if(transResult.equals("0P2016") || transResult.equals("0P1022")) {
				backCode = 1;
			} else if(transResult.equals("4B0064")) {
				backCode = 3;
			} else if(transResult.equals("4B0063")) {
				backCode = 2;
			} else if(transResult.equals("0P1017") || transResult.equals("0P1034")) {
				backCode = 4;
			} else {
				backCode = 1;
			}
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("back", backCode);
			// authcode is always false on this path, alongside the dialog's title and message.
			bundle.putBoolean("authcode", false);
			bundle.putString("title", title);
			bundle.putString("message", message);
			resultIntent.putExtras(bundle);
			owner.activity.setResult(2, resultIntent);
			dialog.dismiss();
			owner.activity.finish();
		}
	}
}
