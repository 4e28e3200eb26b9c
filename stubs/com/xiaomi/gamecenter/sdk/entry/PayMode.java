// Stand-in for the Xiaomi game SDK's PayMode: the payment screen's mode.
package com.xiaomi.gamecenter.sdk.entry;

public enum PayMode {
	custom, simple
}
