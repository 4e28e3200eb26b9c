/*
 * Holds an order's payment details plus the player's role, level, party and server names, all
 * filled by parse from a Bundle under keys equal to the field names. Only num is read as an int.
 * The rest, even vipLevel and roleLevel, are read with getString, so an int stored under those
 * keys comes back as null.
 */
package com.jalnero.erayanelibcommon.vo;

import android.os.Bundle;

public class XiaoMiPayVO {

	public String orderId;
	public String userInfo;
	public int num;
	public String otherflag;
	public String otherkey;
	public String userBalance;

	public String vipLevel;
	public String roleName;
	public String roleId;
	public String roleLevel;
	public String partyName;
	public String serverName;

	public static XiaoMiPayVO parse(Bundle b) {
		XiaoMiPayVO vo = new XiaoMiPayVO();
		vo.orderId = b.getString("orderId");
		vo.userInfo = b.getString("userInfo");
		vo.num = b.getInt("num");
		vo.otherflag = b.getString("otherflag");
		vo.otherkey = b.getString("otherkey");
		vo.userBalance = b.getString("userBalance");

		vo.vipLevel = b.getString("vipLevel");
		vo.roleName = b.getString("roleName");
		vo.roleId = b.getString("roleId");
		vo.roleLevel = b.getString("roleLevel");
		vo.partyName = b.getString("partyName");
		vo.serverName = b.getString("serverName");
		return vo;
	}
}
