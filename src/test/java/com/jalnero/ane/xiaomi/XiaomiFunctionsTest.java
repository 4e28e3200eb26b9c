/*
 * Drives the game-center extension functions through AneHost: init, login, game center, logout,
 * two pay variants and a bridge activity that pays. Return codes and events are checked per
 * argument shape, and the platform's static pay result is set to paid in one test and put back to
 * unpaid after each. The bridge test checks that pay fields reach the activity both as intent
 * extras and as static fields, and that recreating it starts no second payment.
 */
package com.jalnero.ane.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import example.AneHost;

@RunWith(RobolectricTestRunner.class)
public class XiaomiFunctionsTest {
	/**
	 * Twelve pay fields with the amount as an int; pay takes them either flat or wrapped in an
	 * outer array.
	 */
	private static final String ARRAY = "[\"o1\",\"u1\",6,\"f\",\"k\",\"100\",\"v2\",\"30\",\"guild\",\"hero\",\"r9\",\"s1\"]";
	private final AneHost host = new AneHost(System.out);

	@After
	public void unpaidAgain() {
		// The pay result is static and outlives the test, so it goes back to unpaid (-18003) for
		// the next one.
		MiCommplatform.setPayResult(-18003);
	}

	@Test
	public void initLoginGameCenterAndLogout() throws Exception {
		host.call("ANEinitMiPLatform", "[\"2882303761517\",\"5431751\",true]");
		// The third init argument sets the static pay-mode flag.
		assertTrue(ANEinitMiPLatform.ispayMode);
		host.call("ANEmiLogin", "[]");
		assertTrue(host.events.get(0), host.events.get(0).matches(
				"ACTION_ON_XIAOMISDK \\{\"result\":0,\"uid\":\"\\d+\",\"sessionid\":\"session-\\w+\"\\}"));
		host.call("EnterXiaoMiGameCenter", "[]");
		assertEquals("com.xiaomi.sdk.window.SHOW_ACTIVITY", host.started.get(0).getAction());
		host.call("ANEmiLogout", "[]");
		// A second logout reports 2 instead of 1, and opening the game center after logout reports
		// error 1.
		host.call("ANEmiLogout", "[]");
		host.call("EnterXiaoMiGameCenter", "[]");
		assertEquals("[LOGOUT_XIAOMISDK 1, LOGOUT_XIAOMISDK 2, XIAO_ENTERGC_ERROR 1]",
				host.events.subList(1, 4).toString());
	}

	@Test
	public void payChecksTheArrayAndReportsTheAnswer() throws Exception {
		host.call("ANEXiaoMiPay", ARRAY);
		host.call("ANEXiaoMiPay", "[[\"o1\"]]");
		host.call("ANEXiaoMiPay", "[]");
		host.call("ANEXiaoMiPay", "[[\"o1\",\"u1\",\"six\",\"f\",\"k\",\"100\",\"v2\",\"30\",\"guild\",\"hero\",\"r9\",\"s1\"]]");
		MiCommplatform.setPayResult(0);
		host.call("ANEXiaoMiPay", "[" + ARRAY + "]");
		// Flat fields and a field of the wrong type both give 8, a short inner array 7, no
		// arguments 6, and the wrapped array once paid gives 1.
		assertEquals("[PAY_XIAOMISDK 8, PAY_XIAOMISDK 7, PAY_XIAOMISDK 6, PAY_XIAOMISDK 8, PAY_XIAOMISDK 1]",
				host.events.toString());
	}

	@Test
	public void uniPayOnlineReadsTheRoleObject() throws Exception {
		String role = "{\"money\":\"100\",\"vipLv\":\"2\",\"roleLv\":\"30\",\"roleName\":\"hero\",\"roleId\":\"r9\"}";
		// The role object's fields are read by name; with all of them the call returns 10, while
		// an empty object ends in a NullPointerException error event.
		assertEquals(10, host.call("ANEmiUniPayOnline", "[\"o1\",\"u1\",6," + role + "]").getAsInt());
		host.call("ANEmiUniPayOnline", "[\"o1\",\"u1\",6,{}]");
		assertEquals("[error_ppsPayment -1, LEAVEPLATFORM 1]", host.events.subList(0, 2).toString());
		assertTrue(host.events.get(2).startsWith("error_ppsPayment java.lang.NullPointerException"));
	}

	@Test
	public void bridgeActivityPaysWithTheStaticsAndExtras() throws Exception {
		host.call("ANEinitMiPLatform", "[\"2882303761517\",\"5431751\",false]");
		host.call("ANEXiaoMiBridgePay", "[" + ARRAY + "]");
		Intent intent = host.started.get(0);
		assertEquals(ErayXiaoMiBridgeActivity.MYACTIVITY_ACTION, intent.getAction());
		assertEquals("hero", intent.getStringExtra("roleName"));
		// Bridge pay puts some fields in intent extras and others in the activity's static fields,
		// so the amount is read from the static.
		assertEquals("6", ErayXiaoMiBridgeActivity.MiBi);
		ActivityController<ErayXiaoMiBridgeActivity> first = Robolectric.buildActivity(ErayXiaoMiBridgeActivity.class, intent).setup();
		host.settle();
		assertEquals("[ErayXiaoMiBridgeActivity 3]", host.events.toString());
		// Recreated, it starts no second payment; left by home instead, a new launch pays again.
		first.recreate().pause().stop();
		ErayXiaoMiBridgeActivity bridge = Robolectric.buildActivity(ErayXiaoMiBridgeActivity.class, intent).setup().get();
		host.settle();
		assertEquals("[ErayXiaoMiBridgeActivity 3, ErayXiaoMiBridgeActivity 3]", host.events.toString());
		// The layout with id 1 has a background, and clicking it finishes the activity.
		View layout = bridge.findViewById(1);
		assertTrue(layout.getBackground() != null);
		layout.performClick();
		assertTrue(bridge.isFinishing());
	}
}
