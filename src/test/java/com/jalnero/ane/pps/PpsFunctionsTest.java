/*
 * Checks the int each extension function returns after init and login, and the events they send.
 * Init with an empty id returns 0; create-role returns 0 before login and 1 after it; both payment
 * calls return 0 whether given three or four arguments. Missing or wrongly typed arguments return
 * 0 and send an error event naming the exception.
 */
package com.jalnero.ane.pps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import example.AneHost;

@RunWith(RobolectricTestRunner.class)
public class PpsFunctionsTest {
	private final AneHost host = new AneHost(System.out);

	/**
	 * Unwraps the int a function returned; a function that returns no value would fail here, so
	 * ANEsetIsDevServerId goes through host.call directly.
	 */
	private int call(String name, String args) throws Exception {
		return host.call(name, args).getAsInt();
	}

	@Test
	public void everyPpsFunctionAfterInitAndLogin() throws Exception {
		assertEquals(0, call("ANEinitPPSPLatform", "[\"\"]"));
		assertEquals(1, call("ANEinitPPSPLatform", "[\"game7\"]"));
		assertNull(host.call("ANEsetIsDevServerId", "[true]"));
		assertEquals(1, call("ANEsetDelayLogin", "[false]"));
		assertEquals(0, call("ANEcreateRole", "[\"s1\"]"));
		assertEquals(1, call("ANEppsLogin", "[]"));
		assertEquals(1, call("ANEppsChangeAccount", "[]"));
		assertEquals(1, call("ANEcreateRole", "[\"s1\"]"));
		assertEquals(1, call("ANEenterGame", "[\"s1\"]"));
		assertEquals(1, call("ANEstartGame", "[]"));
		assertEquals(1, call("ANEppsAccountCenter", "[\"r1\",\"s1\"]"));
		assertEquals(0, call("ANEppsPayment", "[\"r1\",\"s1\",\"extra\"]"));
		assertEquals(0, call("ANEppsPayment", "[\"r1\",\"s1\",\"extra\",\"4th\"]"));
		// The first two events are login results whose numbers differ between login and
		// change-account; the next three are leave-platform events with code 1.
		assertTrue(host.events.toString(), host.events.get(0).matches("LOGINPPS \\d+"));
		assertTrue(host.events.get(1).matches("LOGINPPS \\d+") && !host.events.get(1).equals(host.events.get(0)));
		assertEquals("[LEAVEPLATFORM 1, LEAVEPLATFORM 1, LEAVEPLATFORM 1]", host.events.subList(2, 5).toString());
	}

	@Test
	public void missingArgumentsAreReportedAndReturnZero() throws Exception {
		assertEquals(0, call("ANEppsPayment", "[\"r1\"]"));
		assertEquals(0, call("ANEsetDelayLogin", "[\"yes\"]"));
		// A too-short array fails as ArrayIndexOutOfBoundsException and a wrong type as
		// FRETypeMismatchException, each named in the error event.
		assertTrue(host.events.get(0).startsWith("error_ppsPayment java.lang.ArrayIndexOutOfBoundsException"));
		assertTrue(host.events.get(1).startsWith("error_setDelayLogin com.adobe.fre.FRETypeMismatchException"));
	}
}
