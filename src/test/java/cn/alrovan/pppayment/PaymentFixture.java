/*
 * Shares the setup and driving steps of the payment-screen tests under Robolectric. The
 * constructor starts a local PaymentServer and clears InitialAct's static libraryLoaded flag by
 * reflection, and stop shuts the server and removes the payment library again. Each step that
 * starts an activity or clicks first snapshots the live threads and then passes that set to
 * AneHost.settle, which can then tell apart the threads the step started. form chains the steps:
 * place the library, start InitialAct with the server address, payment type 1 and an order, then
 * open the activity InitialAct launched as UserMessageAct.
 */
package cn.alrovan.pppayment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckBox;

import cn.alrovan.pppayment.global.Tools;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Set;

import example.AneHost;
import server.PaymentServer;

/** The payment server stand-in, the stand-in library and the steps the payment tests share. */
class PaymentFixture {
	static final File LIBRARY = AneHost.PAYMENT_LIBRARY;
	final PaymentServer server;

	PaymentFixture() throws Exception {
		server = new PaymentServer();
		// The flag is static, so it would keep its value from an earlier test in the same sandbox;
		// setting it to false makes each fixture begin with the library not loaded.
		Field loaded = InitialAct.class.getDeclaredField("libraryLoaded");
		loaded.setAccessible(true);
		loaded.set(null, false);
	}

	void stop() {
		server.stop();
		AneHost.removePaymentLibrary();
	}

	InitialAct start(int paymentType, String order) throws Exception {
		Intent intent = new Intent().putExtra("pp_server", server.address()).putExtra("pp_payment_type", paymentType)
				.putExtra("pp_order", order);
		// The snapshot is taken before the activity is built, so threads started during setup are
		// the ones missing from it.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		InitialAct act = Robolectric.buildActivity(InitialAct.class, intent).setup().get();
		AneHost.settle(before);
		return act;
	}

	/** Runs the UI work and the threads a click or call starts. */
	static void run(Runnable action) throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		action.run();
		AneHost.settle(before);
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		// Window focus is given by hand, so code the activity runs on gaining focus also runs
		// before the test continues.
		controller.windowFocusChanged(true);
		AneHost.settle(before);
		return controller.get();
	}

	/** Runs the init chain and opens the form it starts. */
	UserMessageAct form() throws Exception {
		AneHost.placePaymentLibrary();
		// The intent InitialAct started during its setup is reused to open the form, so the
		// library has to be placed before start runs.
		return open(UserMessageAct.class, next(start(1, "A100")));
	}

	/** Fills the form with the card and confirms. */
	static void fill(UserMessageAct form, String card, String id) throws Exception {
		form.ed_Cardnum.setText(card);
		form.ed_IDnum.setText(id);
		form.ed_RealName.setText("张三");
		((CheckBox) form.findViewById(Tools.getResourceId(form, "zsht_cb_bankcard_agreement", 1))).setChecked(true);
		run(() -> form.bt_confirm.performClick());
	}

	/** Fills the form, gets the SMS code (auto-filled) and confirms it: the card summary follows. */
	static void toCardSummary(UserMessageAct form, String card) throws Exception {
		fill(form, card, "11010519491231002X");
		run(() -> form.bt_verificationCode.performClick());
		run(() -> form.bt_confirm.performClick());
	}

	static Intent next(Activity act) {
		return shadowOf(act).getNextStartedActivity();
	}

	static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null both when no dialog was shown and when the latest one is no longer showing;
		// otherwise joins title and message as "title: message" so a test checks both in one
		// assertion.
		return dialog == null || !dialog.isShowing() ? null
				: shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
	}

	static void click(int button) throws Exception {
		// button takes a DialogInterface.BUTTON_ constant; the click goes through run so the
		// threads it starts are settled as well.
		run(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick());
	}
}
