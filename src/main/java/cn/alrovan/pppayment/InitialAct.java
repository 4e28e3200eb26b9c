package cn.alrovan.pppayment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.widget.Toast;

import cn.alrovan.pppayment.global.CheckPhoneRequest;
import cn.alrovan.pppayment.global.CheckPhoneResponse;
import cn.alrovan.pppayment.global.Tools;
import cn.alrovan.pppayment.support.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

/**
 * Starts a bank-card payment. The launching intent carries the payment server's address
 * ("pp_server"), the payment type ("pp_payment_type"; 2 also checks the plugin version) and the
 * order ("pp_order"). InitTask runs the chain: the plugin library, the network, the server's
 * error-message list, the installed plugin and, for type 2, its version against the server's, then
 * the order and the server's approval of the plugin for it. UserMessageAct then takes the card.
 * The caller gets RESULT_OK with "zsht_success" when paid, or -2 with "zsht_failed".
 */
public class InitialAct extends Activity {
	static final String PLUGIN_PACKAGE = "cn.alrovan.pppayment.plugin";
	private static final String PREFS = "pp_payment";
	/**
	 * Static, so it lasts across InitialAct instances. A failed load leaves it false, so the next
	 * launch tries again.
	 */
	private static boolean libraryLoaded = false;

	boolean active = false;
	boolean proceed = false;
	boolean updating = false;
	int paymentType = -1;
	private String orderId;
	private int layoutId;
	private final Tools api = new Tools();

	Handler initHandler;
	Handler resultHandler;
	InitialUpdateHandler updateHandler;
	VersionInfo updateInfo;
	VersionInfo currentInfo;
	CheckPhoneRequest requestMessage = new CheckPhoneRequest();
	CheckPhoneResponse responseMessage = new CheckPhoneResponse();
	ArrayList errorMessageList = new ArrayList();
	Dialog loadingDialog;
	Dialog contentDialog;
	AlertDialog alertDialog;
	ProgressDialog downloadDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Tools.serverUrl is static: the latest launch sets it for every screen.
		Tools.serverUrl = getIntent().getStringExtra("pp_server");
		// -1 when the extra is absent; only 2 adds the version check.
		paymentType = getIntent().getIntExtra("pp_payment_type", -1);
		orderId = getIntent().getStringExtra("pp_order");
		// Both names refer to one handler.
		initHandler = resultHandler = new InitialResultHandler(this);
		updateHandler = new InitialUpdateHandler(this);
		// One dialog shows the loading animation and is the content dialog of InitTask.
		loadingDialog = contentDialog = new Dialog(this);
		loadingDialog.setCancelable(false);
		loadingDialog.setOnKeyListener(new ConsumeAllKeyListener(this));
		loadingDialog.setOnShowListener(new InitialShowListener(this));
		loadingDialog.setOnDismissListener(new InitialDismissListener(this));
		layoutId = Tools.getResourceId(this, "zsht_loading_process_dialog_anim", 2);
		// Set before InitTask starts, so that startPayment sees it. onDestroy clears it.
		active = true;
		new InitTask(this, layoutId).start();
	}

	@Override
	protected void onDestroy() {
		active = false;
		super.onDestroy();
	}

	/** The screens above return here with "intent.action.result.failed" or ".success". */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Intent data = new Intent();
		// The returning intent's extras (such as "zsht_success") pass through to the caller. Any
		// other action sets no result and does not shut down.
		if (intent.getExtras() != null) {
			data.putExtras(intent.getExtras());
		}
		if ("intent.action.result.failed".equals(intent.getAction())) {
			setResult(-2, data);
			new ShutdownThread(this).start();
		} else if ("intent.action.result.success".equals(intent.getAction())) {
			setResult(RESULT_OK, data);
			new ShutdownThread(this).start();
		}
	}

	/** UserMessageAct's result is the payment's result; the payment's HTTP client closes with it. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The code and data are passed to the caller unchanged.
		setResult(resultCode, data);
		new ShutdownThread(this).start();
	}

	/** Loads the payment library once per process; -6 when it can't be loaded. */
	int loadLibrary(String path) {
		if (!libraryLoaded) {
			try {
				// System.load needs an absolute path; it throws UnsatisfiedLinkError when the file
				// is missing or can't be loaded.
				System.load(path);
				libraryLoaded = true;
			} catch (UnsatisfiedLinkError e) {
				return -6;
			}
		}
		return 0;
	}

	int checkEnvironment() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected() ? 0 : -12;
	}

	/** The server's error-message list (XML items of code, title, message and handler). */
	int fetchConfig() {
		String body = api.sendRequest(this, "{'opcode':'100001'}");
		// An empty body or Tools' failure text gives -10; a body that fails to parse gives -11.
		if (body.equals("") || body.equals("请求失败!")) {
			return -10;
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			ResponseParser parser = new ResponseParser();
			factory.newSAXParser().parse(new InputSource(new StringReader(body)), parser);
			errorMessageList = parser.getItems();
			return 0;
		} catch (Exception e) {
			return -11;
		}
	}

	/** Reads the installed plugin's version; without one it is the built-in plugin 1 (1.0.0). */
	int preparePlugin() {
		SharedPreferences sp = getSharedPreferences(PREFS, MODE_PRIVATE);
		// With nothing recorded yet, the built-in plugin is reported: "1" and "1.0.0".
		currentInfo = new VersionInfo(sp.getString("plugin_version_code", "1"), sp.getString("plugin_version_name", "1.0.0"), null);
		try {
			// Only a code that parses as an int is accepted; "abc" gives -6.
			Integer.parseInt(currentInfo.getVersionCode());
			return 0;
		} catch (NumberFormatException e) {
			return -6;
		}
	}

	/** Records currentInfo as the installed plugin. */
	int installPlugin() {
		// commit writes synchronously; when it returns false, the result is -6.
		return getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString("plugin_version_code", currentInfo.getVersionCode())
				.putString("plugin_version_name", currentInfo.getVersionName()).commit() ? 0 : -6;
	}

	/** Goes back to the built-in plugin after a plugin error, telling the user why. */
	void installPlugin(String message) {
		// Clearing removes the version keys, so preparePlugin falls back to the built-in plugin
		// next time.
		getSharedPreferences(PREFS, MODE_PRIVATE).edit().clear().commit();
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	/** 10 when the server offers a newer plugin (then in updateInfo), 0 when none, -7 when the check fails. */
	int checkPluginVersion() {
		if (api.exchange(this, String.format("{'opcode':'100002','version':'%s'}", currentInfo.getVersionCode()),
				responseMessage) != 0) {
			return -7;
		}
		try {
			updateInfo = new VersionInfo(api.reply.getString("versioncode"), api.reply.getString("versionname"),
					api.reply.getString("downloadurl"));
			// Compared as ints, so "10" is newer than "9". Offered "3" against installed "2" gives
			// 10. A code that isn't numeric gives -7.
			return Integer.parseInt(updateInfo.getVersionCode()) > Integer.parseInt(currentInfo.getVersionCode()) ? 10 : 0;
		} catch (JSONException | NumberFormatException e) {
			return -7;
		}
	}

	/** A plugin package is a readable archive of the plugin's package name. */
	boolean verifyApk(String path, PackageInfo info) {
		return info != null && PLUGIN_PACKAGE.equals(info.packageName) && new File(path).isFile();
	}

	/** The order from the server: -3 with the server's text when it can't be had. */
	int loadApplications() {
		int result = api.exchange(this, String.format("{'opcode':'100003','orderid':'%s'}", orderId), responseMessage);
		if (result != 0) {
			// exchange's -1 becomes -3; any other non-zero code passes through unchanged.
			return result == -1 ? -3 : result;
		}
		try {
			JSONObject order = api.reply;
			responseMessage.setOrderInfo(order.getString("orderinfo"));
			responseMessage.setPayRealAmount(order.getString("amount"));
			responseMessage.setPayMode(order.getString("paymode"));
			responseMessage.setPayChannel(order.getString("paychannel"));
			responseMessage.setPayMethod(order.getString("paymethod"));
			requestMessage.setPhoneNum(order.getString("userid"));
			// The saved-card fields are read only when "cardindex" is present. Then all six are
			// required, and a missing one gives -11.
			if (order.has("cardindex")) {
				responseMessage.setCardIndex(order.getString("cardindex"));
				responseMessage.setBankCardBindFlow(order.getString("bankcardbindflow"));
				responseMessage.setBankCardNum(order.getString("bankcardnum"));
				responseMessage.setCardholderId(order.getString("cardholderid"));
				responseMessage.setCardholderName(order.getString("cardholdername"));
				responseMessage.setCardType(order.getString("cardtype"));
			}
			// Tools.cipherKey is static and is replaced for each order loaded.
			Tools.cipherKey = Base64.decode(order.getString("enckey"), Base64.DEFAULT);
			return 0;
		} catch (JSONException e) {
			return -11;
		}
	}

	/** The server's approval of the installed plugin for this order: -2 with its text when refused. */
	int verifyPlugins() {
		int result = api.exchange(this, String.format("{'opcode':'100004','orderid':'%s','version':'%s'}", orderId,
				currentInfo.getVersionCode()), responseMessage);
		// -1 becomes -2; other codes pass through.
		return result == -1 ? -2 : result;
	}

	/** The form opens on the init result, unless the screen has gone meanwhile. */
	void startPayment() {
		// Stays false when the screen was destroyed or is finishing while init ran.
		proceed = active && !isFinishing();
	}

	/** The steps that follow the version check. */
	int checkPlugin() {
		// Approval is asked only after the order has loaded. The first non-zero result is
		// returned.
		int result = loadApplications();
		if (result == 0) {
			result = verifyPlugins();
			if (result == 0) {
				startPayment();
			}
		}
		return result;
	}

	/** Goes on after the update offer, showing the loading dialog until the result. */
	void continueInit() {
		loadingDialog.show();
		new InitialFinishThread(this).start();
	}

	void retry() {
		new InitTask(this, layoutId).start();
	}

	void resetDialog() {
		// The old dialog is dismissed before it is replaced, so it doesn't stay on screen with no
		// reference.
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		// A new dialog each time, so buttons from an earlier message don't carry over.
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setCancelable(false);
		alertDialog.setOnKeyListener(new InitialSearchKeyListener(this));
		alertDialog.setOnShowListener(new InitialShowListener(this));
		alertDialog.setOnDismissListener(new InitialDismissListener(this));
	}

	/** Shows alertDialog; the plugin error also offers to reinstall the plugin and try again. */
	void showMessage(String title, String message) {
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		// Only this exact title gets the retry button.
		if (title.equals("插件异常")) {
			alertDialog.setButton3("重试", new InitialErrorClickListener(this, message));
		}
		alertDialog.show();
	}

	void startDownload(String url, String savePath) {
		downloadDialog.show();
		new FileDownloader(this, url, savePath).start();
	}

	void onDownloadFinished(String savePath, boolean ok) {
		// Posted so that the result is handled on the thread of initHandler, which was created in
		// onCreate.
		initHandler.post(new DownloadResultHandler(this, ok, savePath));
	}

	/** Drops the failed download; "确定" goes on with the installed plugin. */
	void showDownloadFailedDialog(String path, String title, String message) {
		// The failed file is deleted before the dialog shows.
		new File(path).delete();
		resetDialog();
		alertDialog.setButton("确定", new ConfirmExitListener(updateHandler));
		showMessage(title, message);
	}

	/** Hands the plugin package to the system installer, records it and goes on. */
	void installApk(String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		// Only starts the installer; the version is recorded and init goes on without waiting for
		// it.
		startActivity(intent);
		PackageInfo info = getPackageManager().getPackageArchiveInfo(apkPath, 0);
		currentInfo = new VersionInfo(String.valueOf(info.versionCode), info.versionName, null);
		installPlugin();
		continueInit();
	}
}
