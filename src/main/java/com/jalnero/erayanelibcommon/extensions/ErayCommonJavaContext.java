/*
 * Maps the function names the ActionScript side calls to FREFunction handlers. There are three
 * general entries (show_dialog_win, init_net_work_listener and pay_money), then per-platform
 * groups for 360, Xiaomi, PPS, KY and BX, 34 entries in all. The runtime gets this table from
 * getFunctions after ErayExtension creates the context. Each call builds a new HashMap with new
 * handler instances, so handlers share nothing through this class. NetWorkStatusCheck casts its
 * context to this class, so that cast works only when it is invoked through this context.
 */
package com.jalnero.erayanelibcommon.extensions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.jalnero.ane.bx.BXANEInitSDK;
import com.jalnero.ane.bx.BXANELoginSDK;
import com.jalnero.ane.bx.BXANEPayMentSDK;
import com.jalnero.ane.ky.ANEInitKYPaySDK;
import com.jalnero.ane.ky.ANEInitKYSDK;
import com.jalnero.ane.ky.ANEKYLogin;
import com.jalnero.ane.ky.ANEKYSDKPay;
import com.jalnero.ane.ky.ANEKYSDKPreGetData;
import com.jalnero.ane.pps.ANEcreateRole;
import com.jalnero.ane.pps.ANEenterGame;
import com.jalnero.ane.pps.ANEinitPPSPLatform;
import com.jalnero.ane.pps.ANEppsAccountCenter;
import com.jalnero.ane.pps.ANEppsChangeAccount;
import com.jalnero.ane.pps.ANEppsLogin;
import com.jalnero.ane.pps.ANEppsPayment;
import com.jalnero.ane.pps.ANEsetDelayLogin;
import com.jalnero.ane.pps.ANEsetIsDevServerId;
import com.jalnero.ane.pps.ANEstartGame;
import com.jalnero.ane.xiaomi.ANEXiaoMiBridgePay;
import com.jalnero.ane.xiaomi.ANEXiaoMiPay;
import com.jalnero.ane.xiaomi.ANEinitMiPLatform;
import com.jalnero.ane.xiaomi.ANEmiLogin;
import com.jalnero.ane.xiaomi.ANEmiLogout;
import com.jalnero.ane.xiaomi.ANEmiUniPayOnline;
import com.jalnero.ane.xiaomi.EnterXiaoMiGameCenter;
import com.jalnero.ane.t360.Init360Paras;
import com.jalnero.ane.t360.Login360SDK;
import com.jalnero.ane.t360.Pay360SDK;
import com.jalnero.ane.t360.RealName360SDK;
import com.jalnero.ane.t360.Self360Check;
import com.jalnero.ane.t360.Switch360Account;
import com.jalnero.erayanelibcommon.func.AlertShow;
import com.jalnero.erayanelibcommon.func.NetWorkStatusCheck;
import com.jalnero.erayanelibcommon.func.StartPayMoney;

import java.util.HashMap;
import java.util.Map;

public class ErayCommonJavaContext extends FREContext {

	/**
	 * Nothing to set up; the class declares no fields.
	 */
	public ErayCommonJavaContext() {

	}

	/**
	 * Nothing to release, since no state is held here.
	 */
	@Override
	public void dispose() {

	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		// Keys are case-sensitive and must match the names the ActionScript side calls; putting a
		// key twice would silently keep only the later handler.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		// AlertShow reads four strings (title, message, neutral label, negative label) and replies
		// through "user_action_confirm" events.
		functionMap.put("show_dialog_win", new AlertShow());
		// NetWorkStatusCheck stops listening when its first argument is 2 and otherwise (re)starts
		// the "net_state" reports.
		functionMap.put("init_net_work_listener", new NetWorkStatusCheck());
		functionMap.put("pay_money", new StartPayMoney());

		// 360
		functionMap.put("init_360_SDK", new Init360Paras());
		// Unlike the other groups, the 360 keys mix cases and patterns, such as "PAY_360_SDK" and
		// "RealReg_360_SDK", so callers must copy them exactly.
		functionMap.put("login_360_SDK", new Login360SDK());
		functionMap.put("PAY_360_SDK", new Pay360SDK());
		functionMap.put("SWITCH_ACCOUNT_360_SDK", new Switch360Account());
		functionMap.put("RealReg_360_SDK", new RealName360SDK());
		functionMap.put("Self_Check_360", new Self360Check());

		// Xiaomi, each under its class's simple name
		functionMap.put("ANEinitMiPLatform", new ANEinitMiPLatform());
		functionMap.put("ANEmiLogin", new ANEmiLogin());
		functionMap.put("ANEmiLogout", new ANEmiLogout());
		functionMap.put("ANEmiUniPayOnline", new ANEmiUniPayOnline());
		functionMap.put("ANEXiaoMiPay", new ANEXiaoMiPay());
		functionMap.put("ANEXiaoMiBridgePay", new ANEXiaoMiBridgePay());
		functionMap.put("EnterXiaoMiGameCenter", new EnterXiaoMiGameCenter());

		// PPS, each under its class's simple name
		functionMap.put("ANEinitPPSPLatform", new ANEinitPPSPLatform());
		functionMap.put("ANEsetIsDevServerId", new ANEsetIsDevServerId());
		functionMap.put("ANEsetDelayLogin", new ANEsetDelayLogin());
		functionMap.put("ANEppsLogin", new ANEppsLogin());
		functionMap.put("ANEppsChangeAccount", new ANEppsChangeAccount());
		functionMap.put("ANEppsAccountCenter", new ANEppsAccountCenter());
		functionMap.put("ANEppsPayment", new ANEppsPayment());
		functionMap.put("ANEcreateRole", new ANEcreateRole());
		functionMap.put("ANEenterGame", new ANEenterGame());
		functionMap.put("ANEstartGame", new ANEstartGame());

		// KY, each under its class's simple name
		functionMap.put("ANEInitKYSDK", new ANEInitKYSDK());
		functionMap.put("ANEInitKYPaySDK", new ANEInitKYPaySDK());
		functionMap.put("ANEKYLogin", new ANEKYLogin());
		functionMap.put("ANEKYSDKPay", new ANEKYSDKPay());
		functionMap.put("ANEKYSDKPreGetData", new ANEKYSDKPreGetData());

		// BX, each under its class's simple name
		functionMap.put("BXANEInitSDK", new BXANEInitSDK());
		functionMap.put("BXANELoginSDK", new BXANELoginSDK());
		functionMap.put("BXANEPayMentSDK", new BXANEPayMentSDK());
		// The caller gets the whole table at once; no entry is added or removed afterwards.
		return functionMap;
	}

}
