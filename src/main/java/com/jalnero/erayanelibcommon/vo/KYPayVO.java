/*
 * Holds eight payment fields that parse copies from a Bundle under keys spelled exactly like the
 * fields, including the lowercase notifyurl. Absent strings become null and absent ints become 0,
 * so price and quantity default to zero.
 */
package com.jalnero.erayanelibcommon.vo;

import android.os.Bundle;

public class KYPayVO {

	public String appId;
	public String appKey;
	public int waresid;
	public String notifyurl;
	public String exorderno;
	public int price;
	public int quantity;
	public String cpprivateinfo;

	public static KYPayVO parse(Bundle bundle) {
		KYPayVO e = new KYPayVO();
		e.appId = bundle.getString("appId");
		e.appKey = bundle.getString("appKey");
		e.waresid = bundle.getInt("waresid");
		e.notifyurl = bundle.getString("notifyurl");
		e.exorderno = bundle.getString("exorderno");
		e.price = bundle.getInt("price");
		e.quantity = bundle.getInt("quantity");
		e.cpprivateinfo = bundle.getString("cpprivateinfo");
		return e;
	}
}
