// Stand-in for the BX game SDK's BXGamePayParamInfo: the order of a payment.
package com.bx.game.sdk;

public class BXGamePayParamInfo {
	String cpBillNo;
	String extra;
	int cpBillMoney;
	String notifyUrl;
	int serverId;

	public void setCpBillNo(String cpBillNo) {
		this.cpBillNo = cpBillNo;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setCpBillMoney(int cpBillMoney) {
		this.cpBillMoney = cpBillMoney;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}
}
