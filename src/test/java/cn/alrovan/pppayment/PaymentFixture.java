package cn.alrovan.pppayment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Set;

import example.AneHost;
import server.PaymentServer;

/** The payment server stand-in, the stand-in library and the steps the payment tests share. */
class PaymentFixture {
	static final File LIBRARY = new File("/data/data/air.com.eray.dhzsd.e360/files/libpaypalm_pp_payment.so");
	final PaymentServer server;

	PaymentFixture() throws Exception {
		server = new PaymentServer();
		Field loaded = InitialAct.class.getDeclaredField("libraryLoaded");
		loaded.setAccessible(true);
		loaded.set(null, false);
	}

	/** Puts a loadable library (a copy of the system's zlib) where InitTask looks for it. */
	void placeLibrary() throws Exception {
		for (String dir : new String[] { "/lib", "/usr/lib" }) {
			for (Path arch : Files.newDirectoryStream(Paths.get(dir), "*-linux-gnu*")) {
				if (Files.exists(arch.resolve("libz.so.1"))) {
					LIBRARY.getParentFile().mkdirs();
					Files.copy(arch.resolve("libz.so.1"), LIBRARY.toPath(), StandardCopyOption.REPLACE_EXISTING);
					return;
				}
			}
		}
		throw new IllegalStateException("no libz.so.1");
	}

	void stop() {
		server.stop();
		LIBRARY.delete();
		LIBRARY.getParentFile().delete();
		LIBRARY.getParentFile().getParentFile().delete();
	}

	InitialAct start(int paymentType, String order) throws Exception {
		Intent intent = new Intent().putExtra("pp_server", server.address()).putExtra("pp_payment_type", paymentType)
				.putExtra("pp_order", order);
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
		controller.windowFocusChanged(true);
		AneHost.settle(before);
		return controller.get();
	}

	static Intent next(Activity act) {
		return shadowOf(act).getNextStartedActivity();
	}

	static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? null
				: shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
	}

	static void click(int button) throws Exception {
		run(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick());
	}
}
