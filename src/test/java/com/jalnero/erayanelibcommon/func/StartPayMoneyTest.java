package com.jalnero.erayanelibcommon.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.bx.game.sdk.BXGameSDK;
import com.jalnero.erayanelibcommon.ErayPayMoneyActivity;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import example.AneHost;

@RunWith(RobolectricTestRunner.class)
public class StartPayMoneyTest {
	private final AneHost host = new AneHost(System.out);

	/**
	 * Both pay results are static, so each is set back to unpaid.
	 */
	@After
	public void unpaidAgain() {
		MiCommplatform.setPayResult(-18003);
		BXGameSDK.setPayResult(-2);
	}

	private ErayPayMoneyActivity payTyped(String amount) throws Exception {
		// Uses the most recently started intent, so each call opens a new screen.
		Intent intent = host.started.get(host.started.size() - 1);
		ErayPayMoneyActivity screen = Robolectric.buildActivity(ErayPayMoneyActivity.class, intent).setup().get();
		// The views are looked up by resource name.
		int txt = screen.getResources().getIdentifier("moneyNumTxt", "id", screen.getPackageName());
		int btn = screen.getResources().getIdentifier("payButton", "id", screen.getPackageName());
		((EditText) screen.findViewById(txt)).setText(amount);
		screen.findViewById(btn).performClick();
		host.settle();
		return screen;
	}

	@Test
	public void xiaomiArrayBecomesExtrasAndTheTypedAmountPays() throws Exception {
		host.call("pay_money", "[1,[\"o1\",\"u1\",6,\"f\",\"k\",\"100\",\"v2\",\"30\",\"guild\",\"hero\",\"r9\",\"s1\"]]");
		Intent intent = host.started.get(0);
		assertEquals(ErayPayMoneyActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("type", 0));
		assertEquals(6, intent.getIntExtra("num", 0));
		assertEquals("30", intent.getStringExtra("roleLevel"));
		assertEquals("r9", intent.getStringExtra("roleId"));
		// An unpaid answer reports 3 and finishes the screen. A paid one reports 1.
		assertTrue(payTyped("12").isFinishing());
		MiCommplatform.setPayResult(0);
		payTyped("12");
		assertEquals("[ErayPayActivity_XM 3, ErayPayActivity_XM 1]", host.events.toString());
	}

	@Test
	public void bxArgumentsBecomeExtrasAndTheTypedAmountPays() throws Exception {
		// Type 2 takes the remaining arguments as the extras for the BX payment.
		host.call("pay_money", "[2,\"B7\",\"x\",60,\"http://n\",3]");
		Intent intent = host.started.get(0);
		assertEquals("B7", intent.getStringExtra("cpBillNO"));
		assertEquals(3, intent.getIntExtra("serverId", 0));
		// An amount of 0 or an empty amount pays nothing and reports nothing.
		payTyped("0");
		payTyped("");
		assertEquals("[]", host.events.toString());
		BXGameSDK.setPayResult(1);
		payTyped("60");
		assertEquals("[ErayPayActivity_BX {\"result\":1,\"msg\":\"paid B7\"}]", host.events.toString());
	}
}
