// Stand-in for the Xiaomi game SDK's OnPayProcessListener (a billing service that can't be had).
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
	void finishPayProcess(int code);
}
