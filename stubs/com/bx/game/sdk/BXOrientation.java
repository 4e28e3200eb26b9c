// Stand-in for the BX game SDK's screen orientation.
package com.bx.game.sdk;

public enum BXOrientation {
	HORIZONTAL, VERTICAL
}
