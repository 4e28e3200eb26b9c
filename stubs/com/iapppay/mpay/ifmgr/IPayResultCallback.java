// Stand-in for the iapppay (KY) SDK's payment callback (a billing service that can't be had).
package com.iapppay.mpay.ifmgr;

public interface IPayResultCallback {
	void onPayResult(int resultCode, String signValue, String resultInfo);
}
