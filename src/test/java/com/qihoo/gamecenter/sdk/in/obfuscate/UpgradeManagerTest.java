/*
 * Tests UpgradeManager against a local UpdateServer whose address is put in a system property
 * before each test. setUp clears the manager's static state, marks external storage as removed and
 * installs the built-in package into a test activity; tearDown stops the server and clears the
 * property. The check and click helpers snapshot the threads and settle them, so work they start
 * is over before assertions, and callbacks counts how often the manager calls back. Tests cover
 * the built-in install and its repair, what each server verdict stores or downloads, the tip
 * dialog buttons, retried and discarded downloads, and applying a recorded upgrade at the next
 * start.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

import example.AneHost;
import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {
	private UpdateServer server;
	private Activity activity;
	/**
	 * Counts onFinished calls; one test resets it midway to count only a later stretch.
	 */
	private final AtomicInteger callbacks = new AtomicInteger();
	private final IDispatcherCallback callback = new IDispatcherCallback() {
		@Override
		public void onFinished(String data) {
			callbacks.incrementAndGet();
		}
	};

	@Before
	public void setUp() throws Exception {
		// UpgradeManager keeps its state in statics, which outlive a test in Robolectric's sandbox.
		for (String name : new String[] { "currentVersionCode", "upgradeDialog", "isChecking" }) {
			Field field = UpgradeManager.class.getDeclaredField(name);
			field.setAccessible(true);
			// Each field gets its type's default: 0 for the int, false for the boolean and null
			// for the dialog.
			field.set(null, field.getType() == int.class ? (Object) 0 : field.getType() == boolean.class ? false : null);
		}
		// Storage starts as removed so downloads stay internal until a test mounts it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		server = new UpdateServer();
		System.setProperty("qihoo.update.server", server.address());
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The built-in package is installed before each test, so getProPath points at version 210
		// unless a test installs another.
		UpgradeManager.initDefaultPro(activity);
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("qihoo.update.server");
	}

	private SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE; this is the file the manager's stored keys are read from.
		return activity.getSharedPreferences("com.qihoo.sdk_preferences", 0);
	}

	private void check() throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		UpgradeManager.checkUpgrade(activity, false, callback);
		AneHost.settle(before);
	}

	private void click(int button) throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		AneHost.settle(before);
	}

	/**
	 * Reads the built-in pro.jar from assets so the installed copy can be compared byte for byte.
	 */
	private static byte[] asset(Activity activity) throws Exception {
		InputStream in = activity.getAssets().open("pro.jar");
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	@Test
	public void initDefaultProInstallsTheBuiltInPackageAndRepairsADamagedOne() throws Exception {
		File pro = new File(UpgradeManager.getProPath(activity));
		assertTrue(pro.getPath().endsWith("qihoo_pro/210/pro.jar"));
		assertArrayEquals(asset(activity), Files.readAllBytes(pro.toPath()));
		assertEquals(180, prefs().getInt("default_buildin_package_ver", 0));
		FileOutputStream out = new FileOutputStream(pro);
		out.write("damaged".getBytes());
		out.close();
		// The time moves 5 seconds past the recorded one, so the change shows even when the write
		// lands in the same second as the install, and the next init copies the asset again.
		pro.setLastModified(pro.lastModified() + 5000);
		UpgradeManager.initDefaultPro(activity);
		assertArrayEquals(asset(activity), Files.readAllBytes(pro.toPath()));
	}

	@Test
	public void checkStoresATipDownloadsSilentlyOrChangesNothing() throws Exception {
		check();
		// With nothing published, the first check stores only the current package keys and the two
		// default version keys; TreeSet sorts them for a stable comparison.
		assertEquals("[current_pro_lastmodify, current_pro_vercode, current_pro_vername, current_res_lastmodify, "
				+ "default_buildin_package_ver, default_pro_package_ver]", new TreeSet<String>(prefs().getAll().keySet()).toString());
		// The request reports the installed version, 0.9.8 with code 210.
		assertTrue(server.lastMobileInfo.contains("\"outs\":[{\"version_name\":\"0.9.8\",\"version_code\":\"210\""));
		server.publish(211, "0.9.9", "showtip");
		// A showtip answer stores a tip without downloading pro.jar.
		check();
		assertEquals(211, prefs().getInt("upgrade_tip_version_code", 0));
		assertEquals(0, server.requestsFor("pro.jar"));
		UpgradeTip.clear(activity);
		server.publish(212, "1.0.0", "force");
		// A force answer downloads and records 212 and unpacks res with the new version text.
		check();
		assertEquals(212, prefs().getInt("upgrade_sdk_version_code", 0));
		assertEquals("1.0.0", new String(Files.readAllBytes(new File(PathHelper.getResDir(activity, 212), "res/version.txt").toPath())));
		assertEquals(3, callbacks.get());
	}

	@Test
	public void anUnreachableServerOrABadAnswerLeavesNoCheckPending() throws Exception {
		// An unreadable answer and an unreachable server each have to reset isChecking so later
		// checks can run, and neither stores a tip.
		server.breakAnswer = true;
		server.publish(211, "0.9.9", "showtip");
		check();
		assertFalse(UpgradeManager.isChecking);
		server.stop();
		check();
		assertFalse(UpgradeManager.isChecking);
		assertNull(UpgradeTip.load(activity));
	}

	@Test
	public void tipDialogListenersEachDoTheirPartAndCallBackOnce() throws Exception {
		server.publish(211, "0.9.9", "showtip");
		// The first check stores a tip; the next one shows the dialog from it and removes it.
		check();
		callbacks.set(0);
		check();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertNull(UpgradeTip.load(activity));
		// Cancelling counts as an answer; idling the main looper runs the cancel path, giving one
		// callback.
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, callbacks.get());
		// Each pair of checks stores a tip and then shows its dialog; the positive button sets no
		// ignore key.
		check();
		check();
		click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(prefs().contains("ignore_pro_vercodea"));
		check();
		check();
		click(DialogInterface.BUTTON_NEGATIVE);
		// The negative button records 211 as ignored, sets the ignore-all flag to false and also
		// records 211 as the upgrade code.
		assertEquals(211, prefs().getInt("ignore_pro_vercodea", 0));
		assertFalse(prefs().getBoolean("ignore_pro_upgrade", true));
		assertEquals(211, prefs().getInt("upgrade_sdk_version_code", 0));
		server.publish(212, "1.0.0", "showtip");
		check();
		check();
		// Ticking the dialog's check box before the positive button sets the ignore-all flag;
		// after that a check stores no tip and requests no pro.jar.
		findCheckBox(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).setChecked(true);
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(prefs().getBoolean("ignore_pro_upgrade", false));
		int proRequests = server.requestsFor("pro.jar");
		check();
		assertNull(UpgradeTip.load(activity));
		assertEquals(proRequests, server.requestsFor("pro.jar"));
		// Four dialogs answered once each, and four checks that asked the server.
		assertEquals(4 + 4, callbacks.get());
	}

	private static CheckBox findCheckBox(View view) {
		// Searches depth first and returns the first CheckBox found, or null when the tree has
		// none.
		if (view instanceof CheckBox) {
			return (CheckBox) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				CheckBox found = findCheckBox(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void brokenDownloadsAreRetriedThenDiscardedAndExternalOnesInstalled() throws Exception {
		server.missingFile = "res.zip";
		server.publish(211, "0.9.9", "force");
		check();
		// A missing res.zip is requested three times, then the version directory is deleted.
		assertEquals(3, server.requestsFor("res.zip"));
		assertFalse(new File(PathHelper.getVersionDir(activity, 211)).exists());
		server.missingFile = null;
		server.wrongMd5 = true;
		check();
		// A pro.jar with the wrong MD5 is fetched twice, then discarded with nothing recorded.
		assertEquals(2, server.requestsFor("pro.jar"));
		assertFalse(new File(PathHelper.getVersionDir(activity, 211)).exists());
		assertFalse(prefs().contains("upgrade_sdk_version_code"));
		server.wrongMd5 = false;
		// With storage mounted, pro.jar goes to the external path while res still unpacks into the
		// internal res dir.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		check();
		assertTrue(new File(PathHelper.getExternalProJarPath(211)).exists());
		assertEquals(211, prefs().getInt("upgrade_sdk_version_code", 0));
		assertTrue(new File(PathHelper.getResDir(activity, 211), "res/version.txt").exists());
	}

	/** Downloads version 211, then changes its pro.jar's time, so that the next start drops it. */
	private void downloadThenDrop211() throws Exception {
		server.publish(211, "0.9.9", "force");
		check();
		File pro = new File(PathHelper.getProJarPath(activity, 211));
		// Moving the time back 5 seconds makes the start-time check reject 211, so
		// tryApplyCachedUpgrade returns false and drops its record.
		pro.setLastModified(pro.lastModified() - 5000);
		assertFalse(UpgradeManager.tryApplyCachedUpgrade(activity));
	}

	@Test
	public void aRecordedUpgradeIsAppliedAtTheNextStartUnlessItsFilesChanged() throws Exception {
		downloadThenDrop211();
		assertFalse(prefs().contains("upgrade_sdk_version_code"));
		server.publish(212, "1.0.0", "force");
		check();
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// Applying 212 switches the pro path, stores its version name and deletes the old 210
		// directory.
		assertTrue(UpgradeManager.tryApplyCachedUpgrade(activity));
		AneHost.settle(before);
		assertTrue(UpgradeManager.getProPath(activity).endsWith("qihoo_pro/212/pro.jar"));
		assertEquals("1.0.0", prefs().getString("current_pro_vername", null));
		assertFalse(new File(PathHelper.getVersionDir(activity, 210)).exists());
	}

	@Test
	public void aCompleteCopyThatLostItsRecordIsRecordedAgainByTheNextCheck() throws Exception {
		downloadThenDrop211();
		check();
		// The check after the drop finds the complete 211 copy and records it again without a
		// second pro.jar download.
		assertEquals(1, server.requestsFor("pro.jar"));
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		assertTrue(UpgradeManager.tryApplyCachedUpgrade(activity));
		AneHost.settle(before);
		assertTrue(UpgradeManager.getProPath(activity).endsWith("qihoo_pro/211/pro.jar"));
	}

	@Test
	public void resetDropsAPendingCheckResult() throws Exception {
		server.publish(211, "0.9.9", "showtip");
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		UpgradeManager.checkUpgrade(activity, false, callback);
		// reset runs before the check's threads settle, so their result is dropped: no tip is
		// stored and no check stays pending.
		UpgradeManager.reset();
		AneHost.settle(before);
		assertNull(UpgradeTip.load(activity));
		assertFalse(UpgradeManager.isChecking);
	}
}
