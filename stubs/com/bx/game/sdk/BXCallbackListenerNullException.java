// Stand-in for the BX game SDK's exception for a missing callback listener.
package com.bx.game.sdk;

public class BXCallbackListenerNullException extends Exception {
}
