// Stand-in for the 360 game SDK's IDispatcherCallback (a sign-in and billing service that can't
// be had): receives an SDK call's answer.
package com.qihoo.gamecenter.sdk.common;

public interface IDispatcherCallback {
	void onFinished(String data);
}
