/*
 * Drives the extension functions through AneHost and checks their return values and the events
 * they send. Pay-init returns 1 with three arguments and 0 with one. The login event carries a
 * user id taken from the app id's hash, and too few arguments or a wrong type show up as error
 * events.
 */
package com.jalnero.ane.ky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.AneHost;

@RunWith(RobolectricTestRunner.class)
public class KyFunctionsTest {
	private final AneHost host = new AneHost(System.out);

	@Test
	public void initLoginAndPay() throws Exception {
		assertEquals(1, host.call("ANEInitKYPaySDK", "[\"ky1\",\"mm1\",\"mmkey\"]").getAsInt());
		assertEquals(0, host.call("ANEInitKYPaySDK", "[\"ky1\"]").getAsInt());
		host.call("ANEInitKYSDK", "[0,\"ky1\"]");
		// Pre-get data returns no value to the caller.
		assertNull(host.call("ANEKYSDKPreGetData", "[\"ky1\"]"));
		host.call("ANEKYLogin", "[\"ky1\",false]");
		host.call("ANEKYSDKPay", "[\"ky1\",\"key\",3,\"http://n\",\"o1\",600,1,\"info\"]");
		// The uid is the absolute value of the string's hashCode widened to long, so even
		// Integer.MIN_VALUE gives a positive number instead of overflowing.
		String uid = String.valueOf(Math.abs((long) "ky1".hashCode()));
		assertEquals("[INIT_KY_SDK_SUCC 0:ky1, ane_kysdk_login {\"result\":1,\"msg\":\"ky" + uid + ":" + uid + "\"}]",
				host.events.toString());
	}

	@Test
	public void badArgumentsAreReported() throws Exception {
		host.call("ANEInitKYSDK", "[\"portrait\",\"ky1\"]");
		host.call("ANEKYLogin", "[]");
		host.call("ANEKYSDKPay", "[\"ky1\"]");
		// A string where an int is expected reports the type mismatch on init; login and pay with
		// too few arguments report error 1, and login also sends result 2.
		assertEquals("INIT_KY_SDK_ERROR com.adobe.fre.FRETypeMismatchException: not a Integer: portrait", host.events.get(0));
		assertEquals("[ane_kysdk_login_err 1, ane_kysdk_login {\"result\":2}, ane_kysdk_pay_err 1]",
				host.events.subList(1, 4).toString());
	}
}
