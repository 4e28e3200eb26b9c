/*
 * Starts InitialAct through PaymentFixture with a number and an order id, and follows its start-up
 * chain against the fixture's server, the network state and the payment library. A successful
 * chain opens UserMessageAct with the order and an error list. Each failure shows a "title:
 * message" dialog and, once confirmed, finishes with -2 and the message in zsht_failed. The update
 * tests publish a plugin package on the server and check the download, the offer of a package
 * already in the cache, and the hand-off to the system installer.
 */
package cn.alrovan.pppayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.Context;

import cn.alrovan.pppayment.global.CheckPhoneResponse;
import cn.alrovan.pppayment.global.ResponseData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import example.AneHost;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class InitialActTest {
	private PaymentFixture fixture;

	@Before
	public void setUp() throws Exception {
		fixture = new PaymentFixture();
		// The library is placed before every test. The success path removes it, which the first
		// test asserts, so a test that starts twice places it again.
		AneHost.placePaymentLibrary();
	}

	@After
	public void tearDown() {
		fixture.stop();
	}

	@Test
	public void initChainOpensTheFormWithTheOrderAndTheErrorList() throws Exception {
		InitialAct act = fixture.start(1, "A100");
		Intent form = PaymentFixture.next(act);
		assertEquals(UserMessageAct.class.getName(), form.getComponent().getClassName());
		CheckPhoneResponse order = (CheckPhoneResponse) form.getSerializableExtra("bundle_check_phone_responseMessage");
		assertEquals("订单A100", order.getOrderInfo());
		ArrayList errors = (ArrayList) form.getSerializableExtra("bundle_myAlrovan_errorMessageList");
		// Five error entries reach the form, and the one at index 2 is checked by its message.
		assertEquals(5, errors.size());
		assertEquals("请检查手机号码&姓名", ((ResponseData) errors.get(2)).message);
		assertFalse(PaymentFixture.LIBRARY.exists());
	}

	/**
	 * The text after the first ": " of the dialog is what must come back in zsht_failed. For
	 * "订单获取失败: 订单不存在" that is "订单不存在".
	 */
	private void assertFailure(InitialAct act, String text) throws Exception {
		assertEquals(text, PaymentFixture.dialogText());
		PaymentFixture.click(DialogInterface.BUTTON_POSITIVE);
		ShadowActivity shadow = shadowOf(act);
		assertEquals(-2, shadow.getResultCode());
		assertEquals(text.substring(text.indexOf(": ") + 2), shadow.getResultIntent().getStringExtra("zsht_failed"));
		assertTrue(act.isFinishing());
	}

	@Test
	public void missingLibraryEndsInThePluginErrorAndHandsBackMinusTwo() throws Exception {
		PaymentFixture.LIBRARY.delete();
		assertFailure(fixture.start(1, "A100"), "插件异常: PP支付插件异常，请重新安装！");
	}

	@Test
	public void eachFailingStepShowsItsError() throws Exception {
		// The changes build up: the server stays stopped for the last two starts, and the raised
		// minimum version stays for all the later ones.
		assertFailure(fixture.start(1, ""), "订单获取失败: 订单不存在");
		fixture.server.minPluginVersion = 2;
		assertFailure(fixture.start(1, "A100"), "错误: 插件版本过低，请更新");
		fixture.server.stop();
		assertFailure(fixture.start(1, "A100"), "网络异常: 网络异常，请稍后再试。");
		ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFailure(fixture.start(1, "A100"), "网络异常: 网络未连接，请设置网络连接后重试。");
		// Even with no active network, a start with -1 shows the plugin error, so that check comes
		// before the network one.
		assertFailure(fixture.start(-1, "A100"), "插件异常: PP支付插件异常，请重新安装！");
	}

	@Test
	public void updateOfferDownloadsVerifiesAndInstallsThePlugin() throws Exception {
		// A package path that does not exist makes the first accepted download fail, and its
		// failure dialog is checked.
		fixture.server.publishPlugin(2, new File("target/no-such.apk"));
		fixture.start(2, "A100");
		PaymentFixture.click(DialogInterface.BUTTON_NEUTRAL);
		assertEquals("下载失败: 由于本次下载新版本失败，您将使用1.0.0版本继续支付！", PaymentFixture.dialogText());
		fixture.server.publishPlugin(2, new File("target/pp-plugin.apk"));
		InitialAct act = fixture.start(2, "A100");
		assertEquals("更新提示: 当前插件版本较低，是否下载更新？", PaymentFixture.dialogText());
		PaymentFixture.click(DialogInterface.BUTTON_NEUTRAL);
		// The form opens after the package went to the system installer.
		assertEquals(UserMessageAct.class.getName(), PaymentFixture.next(act).getComponent().getClassName());
		assertEquals("application/vnd.android.package-archive", PaymentFixture.next(act).getType());
		assertEquals("2", act.currentInfo.getVersionCode());
		// The library is placed again because the earlier run removed it, and a new order then
		// reaches the form directly.
		AneHost.placePaymentLibrary();
		assertEquals(UserMessageAct.class.getName(), PaymentFixture.next(fixture.start(2, "A200")).getComponent().getClassName());
	}

	@Test
	public void cachedPackageIsOfferedAndTheOfferCanBeDeclined() throws Exception {
		fixture.server.publishPlugin(2, new File("target/pp-plugin.apk"));
		InitialAct first = fixture.start(2, "A100");
		// temp_pp_2.apk in the activity's cache directory is where the test puts a cached
		// version-2 package. Here it holds only two bytes.
		File cached = new File(first.getCacheDir(), "temp_pp_2.apk");
		Files.write(cached.toPath(), new byte[] { 'P', 'K' });
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		fixture.start(2, "A100");
		// A new dialog appears with the same download offer as before, so the two-byte file was
		// not taken as a ready package.
		assertNotSame(offer, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("更新提示: 当前插件版本较低，是否下载更新？", PaymentFixture.dialogText());
		Files.copy(new File("target/pp-plugin.apk").toPath(), cached.toPath(), StandardCopyOption.REPLACE_EXISTING);
		InitialAct act = fixture.start(2, "A100");
		// Once a real package is copied over the cached file, a different offer appears. Pressing
		// its positive button opens the form, while currentInfo still reports version 1.
		assertEquals("更新提示: 存在新版本，是否立即更新？", PaymentFixture.dialogText());
		PaymentFixture.click(DialogInterface.BUTTON_POSITIVE);
		assertEquals(UserMessageAct.class.getName(), PaymentFixture.next(act).getComponent().getClassName());
		assertEquals("1", act.currentInfo.getVersionCode());
	}
}
