/*
 * Holds five payment fields that parse copies from a Bundle under keys spelled like the fields. A
 * missing string key gives null and a missing int key gives 0.
 */
package com.jalnero.erayanelibcommon.vo;

import android.os.Bundle;

public class BXPayVO {

	public String cpBillNO;
	public String extraString;
	public int billNum;
	public String notifyUrl;
	public int serverId;

	public static BXPayVO parse(Bundle bundle) {
		BXPayVO e = new BXPayVO();
		e.cpBillNO = bundle.getString("cpBillNO");
		e.extraString = bundle.getString("extraString");
		e.billNum = bundle.getInt("billNum");
		e.notifyUrl = bundle.getString("notifyUrl");
		e.serverId = bundle.getInt("serverId");
		return e;
	}
}
