/*
 * Each test starts a local App360Server and inits the SDK with that server's token and user URLs,
 * so login and account switch talk to it; after each test the server stops and the static paid
 * flag goes back to false. The tests check the intent the pay function starts, its unpaid and paid
 * answers, the raw token response sent on account switch, the wrapped answers of real-name and
 * self check, and how missing arguments and an unreachable server are reported.
 */
package com.jalnero.ane.t360;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.qihoopay.insdk.matrix.Matrix;

import example.AneHost;
import server.App360Server;

@RunWith(RobolectricTestRunner.class)
public class Sdk360FunctionsTest {
	private final AneHost host = new AneHost(System.out);
	private App360Server server;

	@Before
	public void init() throws Exception {
		server = new App360Server();
		// Init takes twelve arguments; the seventh and eighth point at the local server's /token
		// and /user paths.
		host.call("init_360_SDK", "[\"1\",\"10\",\"100\",\"p1\",\"u1\",\"http://n\",\"" + server.address()
				+ "/token\",\"" + server.address() + "/user\",\"1\",\"\",\"\",\"\"]");
	}

	@After
	public void stop() {
		server.stop();
		Matrix.setPaid(false);
	}

	@Test
	public void payCarriesTheOrderAndTheUnpaidAnswerBack() throws Exception {
		host.call("PAY_360_SDK", "[true,false,true,\"tok\",\"42\",\"gem\",\"game\",\"bob\",\"7\",\"\",\"\",\"o5\",\"600\"]");
		assertEquals("600", host.started.get(0).getStringExtra("amount"));
		// The started intent carries the pay amount and the rate passed to init.
		assertEquals("100", host.started.get(0).getStringExtra("rate"));
		Matrix.setPaid(true);
		host.call("PAY_360_SDK", "[true,false,true,\"tok\",\"42\",\"gem\",\"game\",\"bob\",\"7\",\"\",\"\",\"o5\",\"600\"]");
		assertEquals("[360_PAY {\"error_code\":1,\"error_msg\":\"unpaid\",\"app_order_id\":\"o5\"},"
				+ " 360_PAY {\"error_code\":0,\"error_msg\":\"paid\",\"app_order_id\":\"o5\"}]", host.events.toString());
		// With only four arguments the function reports 3 and neither starts an activity nor sends
		// a pay event, so the counts stay at three events and two starts.
		host.call("PAY_360_SDK", "[true,false,true,\"tok\"]");
		assertEquals("360 3", host.events.get(2));
		assertEquals(3, host.events.size());
		assertEquals(2, host.started.size());
	}

	@Test
	public void switchAccountReportsTheRawTokenResponse() throws Exception {
		host.call("SWITCH_ACCOUNT_360_SDK", "[true,false]");
		assertEquals(1, host.events.size());
		assertTrue(host.events.get(0), host.events.get(0).matches("360_USERINFO \\{\"access_token\":\"at\\w+\".*"));
	}

	@Test
	public void realNameAndSelfCheckWrapTheirAnswers() throws Exception {
		host.call("RealReg_360_SDK", "[true,false,\"42\"]");
		host.call("Self_Check_360", "[]");
		assertTrue(host.events.toString(), host.events.get(0).matches("360 \\{\"result\":1,\"type\":3,\"info\":\".*42.*\"\\}"));
		assertTrue(host.events.toString(), host.events.get(1).startsWith("360 {\"result\":1,\"type\":6,\"info\":"));
	}

	@Test
	public void unreachableAppServerEndsLoginWithTokenFailure() throws Exception {
		// With the server gone, login sends an empty user-info event and ends with result 2, type
		// 11.
		server.stop();
		host.call("login_360_SDK", "[true,false]");
		assertEquals("[360_USERINFO , 360 {\"result\":2,\"type\":11}]", host.events.toString());
	}

	@Test
	public void missingLoginFlagsReportThreeAndLoginGoesOn() throws Exception {
		// Login without its flags reports 3 and still continues, giving four events in all.
		host.call("login_360_SDK", "[]");
		assertEquals("360 3", host.events.get(0));
		assertEquals(4, host.events.size());
	}
}
