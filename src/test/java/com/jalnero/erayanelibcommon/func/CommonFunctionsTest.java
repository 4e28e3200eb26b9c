/*
 * Drives the common extension functions through AneHost: a dialog and a network listener. The
 * dialog tests check that it cannot be cancelled, which event each button sends, and that too few
 * arguments still show it. The listener test changes the shadow ConnectivityManager's active
 * network and sends the connectivity broadcast itself after each change, settling the host after
 * each broadcast.
 */
package com.jalnero.erayanelibcommon.func;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import example.AneHost;

@RunWith(RobolectricTestRunner.class)
public class CommonFunctionsTest {
	private final AneHost host = new AneHost(System.out);

	@Test
	public void dialogCannotBeCancelledAndReportsEachButton() throws Exception {
		host.call("show_dialog_win", "[\"Title\",\"Message\",\"Stay\",\"Go\"]");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals("Title", shadowOf(dialog).getTitle().toString());
		// The fourth argument labels the negative button; clicking it reports 1, and the neutral
		// button of the second dialog reports 0.
		assertEquals("Go", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.call("show_dialog_win", "[\"Title\",\"Message\",\"Stay\",\"Go\"]");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		host.settle();
		assertEquals("[user_action_confirm 1, user_action_confirm 0]", host.events.toString());
	}

	@Test
	public void dialogWithMissingArgumentsReportsTwoAndStillShows() throws Exception {
		host.call("show_dialog_win", "[\"Title\"]");
		// With one argument the function reports 2 yet still shows a dialog.
		assertEquals("[user_action_confirm 2]", host.events.toString());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void networkChangesAreReportedUntilArgumentTwoStopsListening() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		host.call("init_net_work_listener", "[1]");
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		host.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.settle();
		// With no active network the listener reports -1.
		shadowOf(cm).setActiveNetworkInfo(null);
		host.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.settle();
		// Argument 2 stops listening; a second call adds no event, and the broadcast after it adds
		// none either.
		host.call("init_net_work_listener", "[2]");
		host.call("init_net_work_listener", "[2]");
		host.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		host.settle();
		assertEquals("[net_state " + ConnectivityManager.TYPE_WIFI + ", net_state -1]", host.events.toString());
	}
}
