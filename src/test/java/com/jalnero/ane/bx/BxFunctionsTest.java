/*
 * Calls the SDK's extension functions by name through AneHost with JSON argument arrays and checks
 * the events they dispatch, in order. Init without a key fails, and login before a good init
 * reports that it is not initialised. The SDK's static pay result is set to paid partway through
 * and put back to unpaid after each test.
 */
package com.jalnero.ane.bx;

import static org.junit.Assert.assertEquals;

import com.bx.game.sdk.BXGameSDK;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.AneHost;

@RunWith(RobolectricTestRunner.class)
public class BxFunctionsTest {
	private final AneHost host = new AneHost(System.out);

	@After
	public void unpaidAgain() {
		// The pay result is static and outlives the test, so it goes back to unpaid (-2) for the
		// next one.
		BXGameSDK.setPayResult(-2);
	}

	@Test
	public void initLoginAndPay() throws Exception {
		host.call("BXANEInitSDK", "[11,\"\",22,3,4,false]");
		host.call("BXANELoginSDK", "[]");
		host.call("BXANEInitSDK", "[11,\"cpkey\",22,3,4,true]");
		host.call("BXANELoginSDK", "[]");
		host.call("BXANEPayMentSDK", "[\"B1\",\"x\",60,\"http://n\",3]");
		BXGameSDK.setPayResult(1);
		// Without the fifth argument the function reports error 2 and still goes on to pay, so
		// both the error and the paid event follow.
		host.call("BXANEPayMentSDK", "[\"B2\",\"x\",60,\"http://n\"]");
		assertEquals("[INIT_BX_SDK {\"result\":4,\"msg\":\"init failed: no cp key\"},"
				+ " login_bx_sdk {\"result\":2,\"msg\":\"not initialised\"},"
				+ " INIT_BX_SDK {\"result\":3,\"msg\":\"init ok\"},"
				+ " login_bx_sdk {\"result\":1,\"msg\":\"bx11_22_3\"},"
				+ " payment_bx_sdk {\"result\":3,\"msg\":\"unpaid B1\"},"
				+ " payment_bx_sdk_err 2,"
				+ " payment_bx_sdk {\"result\":1,\"msg\":\"paid B2\"}]", host.events.toString());
	}
}
