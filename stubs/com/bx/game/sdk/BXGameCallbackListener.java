// Stand-in for the BX game SDK's callback interface (a sign-in and billing service that can't be had).
package com.bx.game.sdk;

public interface BXGameCallbackListener<T> {
	void callback(int code, T data);
}
