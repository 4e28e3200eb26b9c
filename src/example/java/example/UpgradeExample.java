/*
 * main passes the test class Run to AneHost.runAndExit, which runs it under JUnit and ends the
 * process with its outcome. Run starts an UpdateServer, then calls UpgradeManager's static methods
 * in turn with one plain Activity as their context. After each checkUpgrade, AneHost.settle drains
 * the main looper and waits for the threads the call started, and printPreferences shows what the
 * step left behind.
 */
package example;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.in.obfuscate.UpgradeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import server.UpdateServer;

/**
 * Does the part of the SDK that embeds UpgradeManager, under Robolectric, against the update
 * server stand-in: tryApplyCachedUpgrade, initDefaultPro, getProPath, then checkUpgrade (the
 * server offers 0.9.9 with a tip), checkUpgrade again (the tip dialog; "upgrade in background"),
 * and a next start that applies the downloaded upgrade.
 */
public class UpgradeExample {

	public static void main(String[] args) {
		// Exit status is 0 only when Run passes; each failure's trace goes to standard error
		// first.
		AneHost.runAndExit(Run.class);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void run() throws Exception {
			UpdateServer server = new UpdateServer();
			server.publish(211, "0.9.9", "showtip");
			// The server's address goes into this property before any UpgradeManager call.
			System.setProperty("qihoo.update.server", server.address());
			System.out.println("update server: " + server.address());
			// setup() takes the Activity through create, start and resume, so it is a live
			// context.
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			IDispatcherCallback callback = new IDispatcherCallback() {
				@Override
				public void onFinished(String data) {
					System.out.println("checkUpgrade callback: " + data);
				}
			};

			System.out.println("tryApplyCachedUpgrade: " + UpgradeManager.tryApplyCachedUpgrade(activity));
			UpgradeManager.initDefaultPro(activity);
			String pro = UpgradeManager.getProPath(activity);
			// File.length() is 0 for a missing file, so the printed size also shows whether
			// initDefaultPro wrote one.
			System.out.println("initDefaultPro, getProPath: " + pro + " (" + new File(pro).length() + " bytes)");
			printPreferences(activity);

			System.out.println("checkUpgrade (asks the server):");
			// The thread set is taken just before the call, so settle waits only for threads
			// started after it: it ends after 10 quiet rounds in a row, or at most 1000 rounds of
			// 10 ms.
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			UpgradeManager.checkUpgrade(activity, false, callback);
			AneHost.settle(before);
			printPreferences(activity);

			System.out.println("checkUpgrade (shows the stored tip), then \"upgrade in background\":");
			before = Thread.getAllStackTraces().keySet();
			UpgradeManager.checkUpgrade(activity, false, callback);
			// Read straight after the call, before settle, so the dialog must already be showing;
			// with none, dialog is null and the click throws.
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			AneHost.settle(before);
			printPreferences(activity);

			// A second call on the same activity, with the preferences and files the download
			// left, plays the next start.
			System.out.println("next start, tryApplyCachedUpgrade: " + UpgradeManager.tryApplyCachedUpgrade(activity));
			System.out.println("getProPath: " + UpgradeManager.getProPath(activity));
			server.stop();
		}
	}

	static void printPreferences(Activity activity) {
		// A TreeMap sorts the keys, so every print lists them in the same order.
		SharedPreferences sp = activity.getSharedPreferences("com.qihoo.sdk_preferences", Activity.MODE_PRIVATE);
		Map<String, ?> all = new TreeMap<String, Object>(sp.getAll());
		System.out.println("  preferences: " + all);
	}
}
