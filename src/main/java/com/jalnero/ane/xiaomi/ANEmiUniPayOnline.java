/*
 * Starts a Mi online payment from positional arguments. Arguments 0 to 2 hold the order id, the
 * user info and the Mi coin amount; argument 3 is an object whose named properties supply role
 * details. An anonymous listener turns failure codes into error_ppsPayment events and then always
 * sends LEAVEPLATFORM. The function returns the number 10 whatever happens to the payment.
 */
package com.jalnero.ane.xiaomi;

import android.app.Activity;
import android.os.Bundle;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.jalnero.erayanelibcommon.extensions.ErayCommonJavaContext;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;

public class ANEmiUniPayOnline implements FREFunction {
	private ErayCommonJavaContext _context = null;

	@Override
	public FREObject call(FREContext context, FREObject[] passedArgs) {
		_context = (ErayCommonJavaContext) context;

		Activity activity = _context.getActivity();
		try {
			// Fewer than four arguments throw an index exception, which the catch below sends as
			// error text.
			FREObject fro = passedArgs[0];
			String orderId = fro.getAsString();
			String userInfo = passedArgs[1].getAsString();
			int numMiBi = passedArgs[2].getAsInt();
			fro = passedArgs[3];
			FREObject moneyObject = fro.getProperty("money");
			String money = moneyObject.getAsString();
			String vipLv = fro.getProperty("vipLv").getAsString();
			String roleLv = fro.getProperty("roleLv").getAsString();
			String roleName = fro.getProperty("roleName").getAsString();
			String roleId = fro.getProperty("roleId").getAsString();

			MiBuyInfoOnline onlineInfo = new MiBuyInfoOnline();
			onlineInfo.setCpOrderId(orderId);
			onlineInfo.setCpUserInfo(userInfo);
			onlineInfo.setMiBi(numMiBi);

			// The bundle keys differ from the ActionScript names: money becomes balance, vipLv
			// becomes vip and roleLv becomes lv.
			Bundle bundle = new Bundle();
			bundle.putString("balance", money);
			bundle.putString("vip", vipLv);
			bundle.putString("lv", roleLv);
			bundle.putString("roleName", roleName);
			bundle.putString("roleId", roleId);
			MiCommplatform.getInstance().miUniPayOnline(activity, onlineInfo,
					bundle, new OnPayProcessListener() {

						@Override
						public void finishPayProcess(int code) {
							// Codes 0 and -18004 send no error. -18003 sends "-1", -18006 sends
							// "-2", and any other code sends "-3".
							switch (code) {
							case 0:
								break;
							case -18004:

								break;
							case -18003:
								_context.dispatchStatusEventAsync(
										"error_ppsPayment", "-1");
								break;
							case -18006:
								_context.dispatchStatusEventAsync(
										"error_ppsPayment", "-2");
								break;
							default:
								_context.dispatchStatusEventAsync(
										"error_ppsPayment", "-3");
								break;
							}
							// Sent after the switch for every code, success included.
							_context.dispatchStatusEventAsync("LEAVEPLATFORM",
									"1");

						}

					});
		} catch (Exception e) {
			// The payload is the exception's toString text, a class name and message rather than a
			// numeric code.
			_context.dispatchStatusEventAsync("error_ppsPayment",
					e.toString());
		}
		FREObject returned = null;
		try {
			// Runs even after a failed payment, so the return value signals nothing. A
			// FREWrongThreadException leaves it null.
			returned = FREObject.newObject(10);
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		return returned;

	}

}
