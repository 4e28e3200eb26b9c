/*
 * Shows a screen where the user types an amount, then starts a payment for that amount through the
 * Xiaomi or the BX SDK. Which SDK is used depends on the integer "type" extra in the launching
 * intent. The rest of the order data is parsed from the same extras by XiaoMiPayVO.parse or
 * BXPayVO.parse. Each SDK result or start-up error goes back to the AIR side as a status event on
 * the static _context. That means _context has to be assigned before any payment is attempted. The
 * activity finishes itself after an SDK callback, but stays open if starting the payment throws.
 */
package com.jalnero.erayanelibcommon;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.adobe.fre.FREContext;
import com.bx.game.sdk.BXGameCallbackListener;
import com.bx.game.sdk.BXGamePayParamInfo;
import com.bx.game.sdk.BXGameSDK;
import com.jalnero.erayanelibcommon.vo.BXPayVO;
import com.jalnero.erayanelibcommon.vo.XiaoMiPayVO;
import com.google.gson.JsonObject;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

public class ErayPayMoneyActivity extends Activity {

	/**
	 * Static, so it is shared by every instance; both payment paths and both error paths report
	 * through it.
	 */
	public static FREContext _context;
	protected static String ICON_TYPE = "drawable";
	protected static String LAYOUT_TYPE = "layout";
	protected static String STRING_TYPE = "string";
	protected static String ANIM_TYPE = "anim";
	/**
	 * Replaced in onCreate by the "type" extra; only 1 (Xiaomi) and 2 (BX) start a payment, and
	 * any other value makes the button do nothing.
	 */
	private int payPlatformType = 1;
	/**
	 * Kept so the pay methods can parse their order fields from the same extras later, after
	 * onCreate.
	 */
	private Bundle bundle = null;

	/**
	 * Event codes for the AIR side; start-up failures use these with "_ERROR" appended.
	 */
	private String ERAY_TAG_XM = "ErayPayActivity_XM";
	private String ERAY_TAG_BX = "ErayPayActivity_BX";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = this.getIntent().getExtras();
		// If "type" is absent, getInt returns 0, which matches no case below.
		payPlatformType = bundle.getInt("type");

		// The layout and view ids are looked up by name in the running app's package through
		// ErayUtils, not through a compiled R class.
		View view = LayoutInflater.from(getApplicationContext()).inflate(
				ErayUtils.getResIdFromFileName(getApplicationContext(),
						LAYOUT_TYPE, "activity_paymoney"), null);

		setContentView(view);

		Button payBtn = (Button) findViewById(ErayUtils
				.getResIdFromFileName(ErayPayMoneyActivity.this,
						"id", "payButton"));
		// Declared final so the click listener can read it.
		final EditText txt = (EditText) findViewById(ErayUtils
				.getResIdFromFileName(ErayPayMoneyActivity.this,
						"id", "moneyNumTxt"));

		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num;
				try {
					num = Integer.parseInt(txt.getText().toString());
				} catch (NumberFormatException e) {
					// An empty or unreadable amount starts no payment, like zero.
					return;
				}
				// Example: typing "25" with type 1 calls sendXiaoMiPay(25); "0" or "-3" is
				// ignored.
				if (num > 0) {
					switch (payPlatformType) {
					case 1:
						sendXiaoMiPay(num);
						break;
					case 2:
						sendBXPay(num);
						break;
					}
				}
			}
		});
	}

	private void sendBXPay(int num) {
		// Bill number, extra, notify URL and server id come from the extras; only the amount comes
		// from the text field.
		BXPayVO bxPayVO = BXPayVO.parse(bundle);

		BXGamePayParamInfo payparam = new BXGamePayParamInfo();
		payparam.setCpBillNo(bxPayVO.cpBillNO);
		payparam.setExtra(bxPayVO.extraString);
		payparam.setCpBillMoney(num);
		payparam.setNotifyUrl(bxPayVO.notifyUrl);
		payparam.setServerId(bxPayVO.serverId);
		try {
			BXGameSDK.defaultSDK().pay(ErayPayMoneyActivity.this, new BXGameCallbackListener<String>() {
				@Override
				public void callback(int code, String msg) {
					JsonObject bxinfo = new JsonObject();
					// Maps SDK code 1 to result 1, 22 to 2 and -2 to 3; any other code leaves
					// "result" out, so the JSON holds only "msg".
					switch (code) {
					case 1:
						bxinfo.addProperty("result", 1);
						break;
					case 22:
						bxinfo.addProperty("result", 2);
						break;
					case -2:
						bxinfo.addProperty("result", 3);
						break;
					}
					bxinfo.addProperty("msg", msg);
					// Example: code 22 with message m sends {"result":2,"msg":"m"} under
					// ErayPayActivity_BX.
					_context.dispatchStatusEventAsync(ERAY_TAG_BX,bxinfo.toString());
					// Runs after every callback, whatever the code.
					ErayPayMoneyActivity.this.finish();
				}
			}, payparam);
		} catch (Exception e) {
			// The "10:" prefix marks a BX start-up failure; the screen stays open so the user can
			// retry.
			_context.dispatchStatusEventAsync(ERAY_TAG_BX
					+ "_ERROR", "10:" + e.toString());
			e.printStackTrace();
		}
	}

	private void sendXiaoMiPay(int num) {
		XiaoMiPayVO payVO = XiaoMiPayVO.parse(bundle);
		MiBuyInfoOnline miInfo = new MiBuyInfoOnline();
		miInfo.setCpOrderId(payVO.orderId);
		miInfo.setCpUserInfo(payVO.userInfo);
		// The typed number is the MiBi amount.
		miInfo.setMiBi(num);

		// Role and account details travel as string extras under these fixed keys.
		Bundle mBundle = new Bundle();
		mBundle.putString("balance", payVO.userBalance);
		mBundle.putString("vip", payVO.vipLevel);
		mBundle.putString("lv", payVO.roleLevel);
		mBundle.putString("partyName", payVO.partyName);
		mBundle.putString("roleName", payVO.roleName);
		mBundle.putString("roleId", payVO.roleId);
		mBundle.putString("serverName", payVO.serverName);

		try {
			MiCommplatform.getInstance().miUniPayOnline(this, miInfo, mBundle,
					new OnPayProcessListener() {
						@Override
						public void finishPayProcess(int code) {
							// Maps 0 to "1", -12 or -18004 to "2", -18003 to "3", -18006 to "4"
							// and -102 to "5"; any other code sends no event, but the activity
							// still finishes.
							if (code == 0) {
								_context.dispatchStatusEventAsync(
										ERAY_TAG_XM, "1");
							} else if (code == -12
									|| code == -18004) {
								_context.dispatchStatusEventAsync(
										ERAY_TAG_XM, "2");
							} else if (code == -18003) {
								_context.dispatchStatusEventAsync(
										ERAY_TAG_XM, "3");
							} else if (code == -18006) {
								_context.dispatchStatusEventAsync(
										ERAY_TAG_XM, "4");
							} else if (code == -102) {
								_context.dispatchStatusEventAsync(
										ERAY_TAG_XM, "5");
							}
							finish();
						}
					});
		} catch (Exception e) {
			// The "11:" prefix marks a Xiaomi start-up failure; the activity is not finished here.
			_context.dispatchStatusEventAsync(ERAY_TAG_XM + "_ERROR",
					"11:" + e.toString());
		}
	}
}
