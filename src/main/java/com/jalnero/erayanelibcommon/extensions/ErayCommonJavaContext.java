package com.jalnero.erayanelibcommon.extensions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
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

	public ErayCommonJavaContext() {

	}

	@Override
	public void dispose() {

	}

	/**
	 * ActionScript calls these functions by these exact keys, and case matters. A new map with new
	 * function instances is built on each call.
	 */
	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		functionMap.put("show_dialog_win", new AlertShow());
		functionMap.put("init_net_work_listener", new NetWorkStatusCheck());
		functionMap.put("pay_money", new StartPayMoney());

		// 360
		functionMap.put("init_360_SDK", new Init360Paras());
		functionMap.put("login_360_SDK", new Login360SDK());
		functionMap.put("PAY_360_SDK", new Pay360SDK());
		functionMap.put("SWITCH_ACCOUNT_360_SDK", new Switch360Account());
		functionMap.put("RealReg_360_SDK", new RealName360SDK());
		functionMap.put("Self_Check_360", new Self360Check());
		return functionMap;
	}

}
