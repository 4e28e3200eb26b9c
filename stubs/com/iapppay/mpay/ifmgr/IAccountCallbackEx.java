// Stand-in for the iapppay (KY) SDK's login callback (a sign-in service that can't be had).
package com.iapppay.mpay.ifmgr;

public interface IAccountCallbackEx {
	void onCallBack(int retCode, String userName, long uid);
}
