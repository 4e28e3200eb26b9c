/*
 * Keeps a downloadable pro.jar and res.zip package current, recording the current, pending,
 * ignored and tip versions in the com.qihoo.sdk_preferences file. checkUpgrade either shows a
 * dialog for a tip from UpgradeTip.load, or posts device and version data to the update endpoint
 * on a RequestThread, with isChecking allowing one request at a time. handleUpdateResponse turns a
 * reply into a stored tip or a startDownload thread. Downloads use one shared HttpRequester with
 * per-URL retry counts, and installFromExternal unpacks a package and records it as pending.
 * tryApplyCachedUpgrade later makes it current only if the file timestamps still match.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoopay.insdk.matrix.Matrix;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UpgradeManager {

	/**
	 * A prompt value equal to this makes handleUpdateResponse store a tip for the user instead of
	 * downloading at once.
	 */
	static String promptType = "showtip";
	/**
	 * Counts start at 0 and rise by one per failure, so a URL gets three download attempts before
	 * downloadWithRetry gives up.
	 */
	private static int MAX_RETRIES = 3;
	/**
	 * Number of entries pruneExternalVersions keeps in the external versions directory.
	 */
	static int maxCachedFiles = 3;
	/**
	 * Cache for getCurrentVersionCode, where 0 means not yet read from preferences.
	 * saveCurrentVersion overwrites it directly.
	 */
	private static int currentVersionCode = 0;

	/**
	 * Set false when a tip is shown or stored, and true when handleUpdateResponse downloads
	 * without asking.
	 */
	static boolean tipEnabled = true;
	/**
	 * Guards checkUpgrade so only one update request is started at a time. It is cleared by
	 * resetChecking, or when building the request throws.
	 */
	static boolean isChecking = false;
	/**
	 * The last dialog built by checkUpgrade, kept so that a second call does not stack another
	 * dialog while this one is showing.
	 */
	private static AlertDialog upgradeDialog = null;
	/**
	 * Created lazily by getRequester and shared by update checks and downloads. reset detaches its
	 * listener but keeps the instance.
	 */
	private static HttpRequester requester = null;
	/**
	 * Maps each download URL to its failure count. An entry is removed on success, when retries
	 * run out, or on an exception.
	 */
	private static Hashtable retryCounts = new Hashtable();

	// Returns both package files for re-download when either is missing or its md5 does not match
	static FileList findMismatchedFiles(Context context, int versionCode, Map md5Map, boolean external) {
		FileList result = new FileList();
		String proMd5 = (String) md5Map.get("pro.jar");
		String resMd5 = (String) md5Map.get("res.zip");
		String proPath;
		// One flag selects both paths, so the pair is always checked in the same storage location.
		if (external) {
			proPath = PathHelper.getExternalProJarPath(versionCode);
		} else {
			proPath = PathHelper.getProJarPath(context, versionCode);
		}
		String resPath;
		if (external) {
			resPath = PathHelper.getExternalResZipPath(versionCode);
		} else {
			resPath = PathHelper.getResZipPath(context, versionCode);
		}
		File proFile = new File(proPath);
		File resFile = new File(resPath);
		// A single failing check marks both files, so one corrupt file makes the caller fetch the
		// pair again. A missing md5 entry counts as a mismatch. Evaluation stops at the first true
		// test, so digests are computed only for files that exist.
		if (!proFile.exists() || !resFile.exists() || proMd5 == null || !proMd5.equals(FileDigest.md5(proPath))
				|| resMd5 == null || !resMd5.equals(FileDigest.md5(resPath))) {
			result.add("pro.jar");
			result.add("res.zip");
		}
		return result;
	}

	/**
	 * Keys are lowercased address names, so an entry named PRO.JAR is still found under pro.jar by
	 * findMismatchedFiles.
	 */
	static Map getAddressMd5Map(JSONObject data) {
		return parseAddresses(data);
	}

	/**
	 * Clears the shared requester's listener and restarts every URL's retry count from zero.
	 */
	public static void reset() {
		if (requester != null)
			requester.listener = null;
		retryCounts.clear();
	}

	/**
	 * With a tip from UpgradeTip.load, builds and shows the upgrade dialog. Without one, starts a
	 * background update request and calls callback.onFinished(null) straight away, before any
	 * reply. On the dialog path only the button and cancel listeners receive the callback.
	 */
	public static void checkUpgrade(final Activity act, boolean downloadWhenNeed, final IDispatcherCallback callback) {
		final UpgradeTip tip = UpgradeTip.load(act);
		if (tip != null) {
			// When isDefaultVersion is true, the tip is discarded instead of shown, and the
			// callback finishes at once.
			if (isDefaultVersion(act)) {
				UpgradeTip.clear(act);
				if (callback != null) {
					callback.onFinished(null);
				}
			} else if (!act.isFinishing()) {
				// While an earlier dialog is still on screen, nothing happens: the tip is kept and
				// callback is not called.
				if ((upgradeDialog == null) || (!upgradeDialog.isShowing())) {
					tipEnabled = false;
					final int versionCode = tip.versionCode;
					final String versionName = tip.versionName;
					final JSONObject verObj = tip.data;
					// 6dp of vertical title padding, converted to pixels for this screen's
					// density.
					int padding = SdkUtils.dipToPx(act, 6.0f);
					LinearLayout titleView = new LinearLayout(act);
					titleView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					titleView.setGravity(Gravity.CENTER_HORIZONTAL);
					titleView.setOrientation(LinearLayout.VERTICAL);
					titleView.setPadding(0, padding, 0, padding);
					// If the label lookup fails, appName stays null and the title shows the text
					// null between the brackets.
					String appName = null;
					try {
						appName = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).applicationInfo
								.loadLabel(act.getPackageManager()).toString();
					} catch (Exception e) {
					}
					TextView tvTitle = new TextView(act);
					tvTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					tvTitle.setText("《" + appName + "》" + "升级提示");
					tvTitle.setSingleLine();
					tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
					tvTitle.setTextColor(act.getResources().getColor(android.R.color.primary_text_dark));
					titleView.addView(tvTitle);
					// The server's size is multiplied by 1024 before formatting, so 2048 becomes
					// 2097152. A missing or non-numeric field shows 0.
					long size = 0L;
					try {
						size = verObj.getLong("size") * 1024L;
					} catch (Exception e) {
					}
					TextView sizeTxt = new TextView(act);
					sizeTxt.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					sizeTxt.setText("升级包大小" + "(" + SdkUtils.formatSize(size) + ")");
					sizeTxt.setSingleLine();
					sizeTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
					sizeTxt.setTextColor(act.getResources().getColor(android.R.color.secondary_text_dark));
					titleView.addView(sizeTxt);
					TextView noteView = new TextView(act);
					noteView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					noteView.setText("("+ "下次启动应用时生效"+ ")");
					noteView.setSingleLine();
					noteView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
					noteView.setTextColor(act.getResources().getColor(android.R.color.secondary_text_dark));
					titleView.addView(noteView);
					LinearLayout contentView = new LinearLayout(act);
					if (downloadWhenNeed)
						contentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
					else {
						contentView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
					}
					contentView.setOrientation(LinearLayout.VERTICAL);
					ScrollView scroller = new ScrollView(act);
					if (downloadWhenNeed)
						SdkUtils.dipToPx(act, 95.0f);
					else {
						SdkUtils.dipToPx(act, 180.0f);
					}
					// Each feature entry becomes one line of text. If an entry fails to parse, the
					// lines read before it are kept; if the array is missing, the text is empty.
					StringBuilder sbFeature = new StringBuilder();
					try {
						JSONArray arr = verObj.getJSONArray("feature");
						int len = arr.length();
						for (int i = 0; i < len; i++) {
							sbFeature.append(arr.getString(i));
							sbFeature.append("\n");
						}
					} catch (Exception e) {
					}
					int sidePadding = SdkUtils.dipToPx(act, 15.0f);
					int topPadding = SdkUtils.dipToPx(act, 10.0f);
					int lineSpacing = SdkUtils.dipToPx(act, 3.0f);
					contentView.setPadding(sidePadding, topPadding, sidePadding, 0);

					// Weight 1 lets the scrolling text take the space left above the checkbox.
					LinearLayout.LayoutParams contentTxtLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					contentTxtLP.weight = 1.0f;
					TextView contentTxt = new TextView(act);
					contentTxt.setText(sbFeature.toString());
					contentTxt.setLineSpacing(lineSpacing, 1.0f);
					contentTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
					contentTxt.setTextColor(act.getResources().getColor(android.R.color.secondary_text_dark));
					scroller.addView(contentTxt);
					// The same checkbox instance goes to both button listeners, so each one can
					// read its state when clicked.
					final CheckBox cb = new CheckBox(act);
					cb.setText("不再提示本次升级");
					cb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17.0f);
					cb.setTextColor(act.getResources().getColor(android.R.color.secondary_text_dark));
					cb.setDuplicateParentStateEnabled(true);
					contentView.addView(scroller, contentTxtLP);
					contentView.addView(cb);
					AlertDialog.Builder builder = new AlertDialog.Builder(act);
					builder.setCustomTitle(titleView);
					builder.setView(contentView);
					// Both listeners get the checkbox, activity, version code and callback, and
					// the background one also gets the name and version data.
					builder.setPositiveButton("下次再说", new LaterButtonListener(cb, act, versionCode, callback));
					builder.setNegativeButton("后台升级",
							new BackgroundUpgradeButtonListener(cb, act, versionCode, versionName, verObj, callback));
					builder.setOnCancelListener(new TipCancelListener(callback));
					// Cancelling with back or an outside touch is allowed, and it reaches the
					// callback through TipCancelListener.
					builder.setCancelable(true);
					upgradeDialog = builder.create();
					upgradeDialog.show();
					// The tip is cleared as soon as the dialog shows, so each stored tip is
					// displayed at most once.
					UpgradeNotifier.getInstance().notifyUpgrade();
					UpgradeTip.clear(act);
				}
			}
		}else {
			// The listener is built on every call, but it is attached to the requester only when a
			// new request actually starts.
			UpdateCheckListener listener = new UpdateCheckListener(act);
			try {
				// A second call while a check is in flight skips the request but still finishes
				// the callback below.
				if (!isChecking) {
					isChecking = true;
					final JSONObject json = new JSONObject();
					json.put("appkey", Matrix.getAppKey(act));
					String mac = SdkUtils.getDeviceId(act);
					// Uses the fallback device id when the first one is empty. The chosen id is
					// encoded before it is sent.
					String imei = TextUtils.isEmpty(mac) ? SdkUtils.getFallbackDeviceId(act) : mac;
					json.put("ver", "1");
					json.put("imei", IdEncoder.getInstance().encode(imei));
					json.put("screen", ScreenInfo.width + "," + ScreenInfo.height);
					json.put("product", Build.PRODUCT);
					json.put("sdk", String.valueOf(Build.VERSION.SDK_INT));

					// in reports the fixed values 0.7.8 and 180. outs reports the current pro
					// version name from preferences (default 0.9.8) and getCurrentVersionCode.
					JSONObject ppObj = new JSONObject();
					ppObj.put("version_name", "0.7.8");
					ppObj.put("version_code", String.valueOf(180));
					json.put("in", ppObj);

					JSONArray ver = new JSONArray();
					JSONObject verObj = new JSONObject();
					SharedPreferences sp = act.getSharedPreferences("com.qihoo.sdk_preferences", Context.MODE_PRIVATE);
					String vername = sp.getString("current_pro_vername", "0.9.8");
					verObj.put("version_name", vername);
					verObj.put("version_code", String.valueOf(getCurrentVersionCode(act)));
					verObj.put("project", "pro");
					ver.put(0, verObj);
					json.put("outs", ver);

					// The whole JSON document is sent as a single form field named mobileInfo.
					ArrayList params = new ArrayList();
					params.add(new BasicNameValuePair("mobileInfo", json.toString()));

					HttpRequester requester = getRequester(act);

					String url = "https://openapi.360.cn/qomsdk/{api}.json".replace("{api}", "update");
					
					// Because the requester is shared, this replaces the listener left by any
					// earlier check.
					requester.listener = listener;
					ResponseCallback task = new ResponseCallback(requester);

					// The request runs on its own thread, and this method returns without waiting
					// for the reply.
					new RequestThread(requester, url, params, task).start();
				}
			} catch (Exception e) {
				// Clearing the flag lets the next checkUpgrade retry after a failure while
				// building the request.
				isChecking = false;
				e.printStackTrace();
			}
			// Runs whether or not a request was started, and before any reply can arrive.
			if (callback != null)
				callback.onFinished(null);
		}
	}

	// Copies an upgrade package from external storage into the internal version directory and unpacks it
	static void installFromExternal(Context context, int versionCode, String versionName) {
		// The version directory is created ahead of the copy so that the pro.jar destination's
		// parent exists.
		File versionDir = new File(PathHelper.getVersionsDir(context) + versionCode);
		if (!versionDir.exists()) {
			versionDir.mkdirs();
		}
		File pro = new File(PathHelper.getProJarPath(context, versionCode));
		// Any older internal pro.jar is removed first, so the copy never leaves a mix of old and
		// new bytes.
		if (pro.exists()) {
			pro.delete();
		}
		if (SdkUtils.copyFile(new File(PathHelper.getExternalProJarPath(versionCode)), pro)) {
			// The copy's timestamp is recorded so that tryApplyCachedUpgrade can later tell
			// whether the file was replaced.
			long proModified = pro.lastModified();
			// true makes the unpack read res.zip from external storage, while the output still
			// goes to the internal res directory.
			if (unpackPackage(context, versionCode, true)) {
				saveUpgradeInfo(context, versionCode, versionName,
						new File(PathHelper.getResDir(context, versionCode)).lastModified(), proModified);
				UpgradeNotifier.getInstance().notifyUpgrade();
			} else {
				// On either failure the whole version directory is removed, so no half-installed
				// version is left behind.
				SdkUtils.deleteRecursively(versionDir);
			}
		} else {
			SdkUtils.deleteRecursively(versionDir);
		}
	}

	/**
	 * handleUpdateResponse reads these two keys back. A new version equal to the saved code is
	 * downloaded only while the ignored flag is false.
	 */
	static void saveIgnoredVersion(Context context, int versionCode, boolean ignored) {
		SharedPreferences.Editor edit = context.getSharedPreferences("com.qihoo.sdk_preferences", Context.MODE_PRIVATE).edit();
		edit.putInt("ignore_pro_vercodea", versionCode);
		edit.putBoolean("ignore_pro_upgrade", ignored);
		edit.commit();
	}

	// Downloads every listed address to external storage when it is mounted and has room, else internally
	static void downloadPackage(Context context, FileList files, int versionCode, String versionName, JSONObject verObj) {
		// A missing or bad size passes 0 to hasEnoughSpace.
		long size = 0L;
		try {
			size = verObj.getLong("size") * 1024L;
		} catch (Exception e) {
		}
		boolean toExternal;
		if ("mounted".equals(Environment.getExternalStorageState()) && SdkUtils.hasEnoughSpace(size)) {
			toExternal = true;
		} else {
			toExternal = false;
		}
		String fileDir;
		if (toExternal) {
			fileDir = PathHelper.getExternalVersionDir(versionCode);
		} else {
			fileDir = PathHelper.getVersionDir(context, versionCode);
		}
		File dir = new File(fileDir);
		// Earlier contents of the target directory are deleted first, so leftovers from an
		// interrupted download do not stay.
		if (dir.exists()) {
			SdkUtils.deleteRecursively(dir);
		}
		// A single finished task is shared by every address and runs once per address, after that
		// address succeeds or gives up.
		DownloadFinishedTask finishedTask = new DownloadFinishedTask(files, context, versionCode, verObj, toExternal,
				versionName, fileDir);
		try {
			JSONArray jsonArray = verObj.getJSONArray("addresses");
			// Addresses are fetched in list order. A JSON error on any entry ends the loop and
			// skips the remaining addresses.
			for (int i = 0; i < jsonArray.length(); i++) {
				String url = jsonArray.getJSONObject(i).getString("url");
				String md5 = jsonArray.getJSONObject(i).getString("md5");
				// Names are lowercased the same way as in parseAddresses, so saved file names
				// match the md5 map keys.
				downloadWithRetry(context, url, fileDir, jsonArray.getJSONObject(i).getString("name").toLowerCase(), md5,
						finishedTask);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Retries by recursion: each failure raises the URL's count and calls this method again. A URL
	 * that always fails is tried three times, then its count is dropped and finishedTask runs.
	 */
	static void downloadWithRetry(Context act, final String urlPath, final String fileDir, final String fileName, final String md5,
			final Runnable finishedTask) {

		try {
			// A new URL starts at 0. A count left over from an earlier call carries on from where
			// it stopped.
			if (!retryCounts.containsKey(urlPath))
				retryCounts.put(urlPath, 0);
			// Checked before each attempt. Once the count reaches MAX_RETRIES, no download happens
			// and the task runs.
			if ((Integer) retryCounts.get(urlPath) >= MAX_RETRIES) {
				retryCounts.remove(urlPath);
				finishedTask.run();
			} else {
				SdkLog.info();
				HttpRequester requester = getRequester(act);

				boolean success = requester.download(urlPath, fileDir, fileName);
				if (success) {
					retryCounts.remove(urlPath);
					finishedTask.run();
				} else {
					Integer i = (Integer) retryCounts.get(urlPath);
					if (i != null) {
						retryCounts.put(urlPath, i + 1);
						downloadWithRetry(act, urlPath, fileDir, fileName, md5, finishedTask);
					}
				}
			}
		} catch (Exception e) {
			// Any exception, including one thrown by finishedTask, drops the count and runs the
			// task once more.
			SdkLog.error();
			retryCounts.remove(urlPath);
			finishedTask.run();
		}
	}

	// Either stores the new version as a tip to show later or starts downloading it right away
	static void handleUpdateResponse(Context context, JSONObject response) {
		try {
			// Both the top-level update flag and the pro project's flag must differ from no. A
			// missing key throws JSONException, which is only printed.
			if (response != null && !"no".equals(response.getString("update"))) {
				JSONObject projects = response.getJSONObject("projects");
				if (projects != null) {
					JSONObject pro = projects.getJSONObject("pro");
					if (pro != null && !"no".equals(pro.getString("update"))) {
						int versionCode = pro.getInt("version_code");
						String versionName = pro.getString("version_name");
						String prompt = pro.getString("prompt");
						// Accepts only a positive version code that differs from the current one,
						// for example 215 against a current 210.
						if (versionCode > 0 && versionCode != getCurrentVersionCode(context) && versionName != null) {
							// When prompt equals promptType, the user is asked first. Any other
							// prompt value downloads at once.
							if (promptType.equals(prompt)) {
								UpgradeNotifier.getInstance().notifyUpgrade();
								SharedPreferences sp = context.getSharedPreferences("com.qihoo.sdk_preferences", Context.MODE_PRIVATE);
								int ignoredCode = sp.getInt("ignore_pro_vercodea", 0);
								boolean ignored = sp.getBoolean("ignore_pro_upgrade", false);
								tipEnabled = false;
								// If the saved ignored code is 215 with the flag false, a reply
								// for 215 downloads right away and a reply for 216 is stored under
								// the upgrade_tip keys. With the flag true, 215 is neither
								// downloaded nor stored.
								if (versionCode == ignoredCode) {
									if (!ignored) {
										startDownload(context, versionCode, versionName, pro);
									}
								} else {
									UpgradeTip tip = new UpgradeTip();
									tip.versionCode = versionCode;
									tip.versionName = versionName;
									tip.data = pro;
									SharedPreferences.Editor edit = context.getSharedPreferences("com.qihoo.sdk_preferences",
											Context.MODE_PRIVATE).edit();
									edit.putInt("upgrade_tip_version_code", tip.versionCode);
									edit.putString("upgrade_tip_version_name", tip.versionName);
									edit.putString("upgrade_tip_data", tip.data.toString());
									edit.commit();
								}
							} else {
								// Without a prompt, tipEnabled becomes true and the download
								// starts on a background thread.
								tipEnabled = true;
								UpgradeNotifier.getInstance().notifyUpgrade();
								startDownload(context, versionCode, versionName, pro);
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes the pending version saved by saveUpgradeInfo current and returns true, but only if its
	 * pro.jar and res directory still exist with the recorded timestamps. Otherwise it removes the
	 * pending keys and returns false. When isDefaultVersion is true the files are not checked and
	 * the pending version is discarded. A zero code, or one equal to the current code, returns
	 * false and keeps the keys.
	 */
	public static boolean tryApplyCachedUpgrade(Context act) {
		SharedPreferences sp = act.getSharedPreferences("com.qihoo.sdk_preferences", Context.MODE_PRIVATE);
		int versionCode = sp.getInt("upgrade_sdk_version_code", 0);
		String versionName = sp.getString("upgrade_sdk_version_name", null);
		if ((versionCode > 0) && (versionCode != getCurrentVersionCode(act)) && (versionName != null)) {
			boolean downloaded = false;
			if (!isDefaultVersion(act)) {
				long proModified = sp.getLong("upgrade_pro_lastmodify", -1L);
				long resModified = sp.getLong("upgrade_res_lastmodify", -1L);

				File oldPro = new File(PathHelper.getProJarPath(act, versionCode));
				File oldRes = new File(PathHelper.getResDir(act, versionCode));
				// A missing timestamp key reads as -1. A file changed since it was recorded fails
				// the comparison and is not applied.
				if ((oldPro.exists()) && (oldRes.exists()) && (proModified == oldPro.lastModified())
						&& (resModified == oldRes.lastModified()))
					downloaded = true;
				else
					downloaded = false;
			}
			if (downloaded) {
				long proModified = sp.getLong("upgrade_pro_lastmodify", -1L);
				long resModified = sp.getLong("upgrade_res_lastmodify", -1L);
				// The pending version becomes current before old caches are cleared, so
				// cleanOldFiles sees the new code.
				saveCurrentVersion(act, versionCode, versionName, proModified, resModified);
				cleanOldFiles(act);
				return true;
			}
			// Pending info that fails the check is dropped, so later calls do not check it again.
			SharedPreferences.Editor edit = sp.edit();
			edit.remove("upgrade_sdk_version_code");
			edit.remove("upgrade_sdk_version_name");
			edit.remove("upgrade_res_lastmodify");
			edit.remove("upgrade_pro_lastmodify");
			edit.commit();
		}

		return false;
	}

	static boolean unpackDownloaded(Context context, int versionCode) {
		return unpackPackage(context, versionCode, false);
	}

	/**
	 * If a name appears twice, the last md5 wins. An error on any entry stops parsing and returns
	 * what was collected, and a missing array gives an empty map.
	 */
	private static Map parseAddresses(JSONObject data) {
		Map addressMap = new HashMap();
		try {
			JSONArray jsonArray = data.getJSONArray("addresses");

			if ((jsonArray != null) && (jsonArray.length() != 0)) {

				for (int i = 0; i < jsonArray.length(); i++) {

					String addressMd5 = jsonArray.getJSONObject(i).getString("md5");

					addressMap.put(jsonArray.getJSONObject(i).getString("name").toLowerCase(), addressMd5);
				}
			}
		} catch (Exception e) {
		}

		return addressMap;
	}

	/**
	 * When the preference markers are not yet 210 and 180, writes them and reinstalls. Otherwise
	 * it keeps the current version if its pro.jar still matches its saved timestamp and its res
	 * directory matches too (code 210 needs only pro.jar). Reinstalling copies pro.jar from the
	 * assets into version 210 and saves it as current, named 0.9.8.
	 */
	public static void initDefaultPro(Context act) {

		int ver = getCurrentVersionCode(act);
		SharedPreferences sp = act.getSharedPreferences("com.qihoo.sdk_preferences", Context.MODE_PRIVATE);

		boolean isInit = false;

		if (isDefaultVersion(act)) {
			SharedPreferences.Editor edit = sp.edit();
			edit.putInt("default_pro_package_ver", 210);
			edit.putInt("default_buildin_package_ver", 180);
			edit.commit();
		} else {

			long proModified = sp.getLong("current_pro_lastmodify", -1L);
			long resModified = sp.getLong("current_res_lastmodify", -1L);

			File pro = new File(PathHelper.getProJarPath(act, ver));
			File res = new File(PathHelper.getResDir(act, ver));

			if ((pro.exists()) && (proModified == pro.lastModified())) {
				// Version 210 is accepted without a res directory, matching the -1 res timestamp
				// that the reinstall below saves.
				if ((ver == 210) || ((res.exists()) && (resModified == res.lastModified())))
					isInit = true;
			}
		}
		if (!isInit) {
			File proDir = new File(PathHelper.getVersionDir(act, 210));
			if (!proDir.exists())
				proDir.mkdirs();
			int defProVer = 210;
			File pro = new File(PathHelper.getProJarPath(act, defProVer));
			if (pro.exists())
				pro.delete();
			// A failed asset copy is ignored. The version is still saved as current, and
			// File.lastModified gives 0 if the file does not exist.
			try {
				SdkUtils.copyStream(act.getAssets().open("pro.jar"), pro);
			} catch (Exception e) {
			}
			saveCurrentVersion(act, defProVer, "0.9.8", pro.lastModified(), -1L);
			cleanOldFiles(act);
		}
	}

	/**
	 * Takes the res timestamp before the pro timestamp, the reverse of saveCurrentVersion's order.
	 */
	static void saveUpgradeInfo(Context act, int versionCode, String versionName, long resModified,
			long proModified) {
		SharedPreferences sp = act.getSharedPreferences("com.qihoo.sdk_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt("upgrade_sdk_version_code", versionCode);
		edit.putString("upgrade_sdk_version_name", versionName);
		edit.putLong("upgrade_res_lastmodify", resModified);
		edit.putLong("upgrade_pro_lastmodify", proModified);
		edit.commit();
	}

	static void startDownload(Context context, int versionCode, String versionName, JSONObject verObj) {
		new Thread(new DownloadTask(context, versionCode, verObj, versionName)).start();
	}

	/**
	 * Clears the check flag and returns false in every case.
	 */
	static boolean resetChecking() {
		isChecking = false;
		return false;
	}

	/**
	 * Clears or creates the internal res directory before unzipping, so files from an older unpack
	 * of the same version do not survive. The flag picks where the zip is read from, but the
	 * output is always internal.
	 */
	static boolean unpackPackage(Context context, int versionCode, boolean external) {
		String zipFile;
		if (external)
			zipFile = PathHelper.getExternalResZipPath(versionCode);
		else
			zipFile = PathHelper.getResZipPath(context, versionCode);
		String unzipPath = PathHelper.getResDir(context, versionCode);
		File unzipDir = new File(unzipPath);
		if (unzipDir.exists())
			SdkUtils.clearDirectory(unzipDir);
		else
			unzipDir.mkdirs();
		return SdkUtils.unzip(zipFile, unzipPath);
	}

	/**
	 * Path of pro.jar for the current version code, resolved through the cached value.
	 */
	public static String getProPath(Context context) {
		return PathHelper.getProJarPath(context, getCurrentVersionCode(context));
	}

	// Keeps the maxCachedFiles most recently modified entries and deletes the rest
	static void pruneExternalVersions() {
		File[] files = new File(PathHelper.getExternalVersionsDir()).listFiles();
		int length = files == null ? 0 : files.length;
		// A partial selection sort that fills only the first maxCachedFiles slots, newest first.
		// With 5 entries, the 3 newest end up in slots 0 to 2 and slots 3 and 4 are deleted.
		if (length > maxCachedFiles) {
			for (int i = 0; i < maxCachedFiles; i++) {
				for (int j = i + 1; j < length; j++) {
					if (files[i].lastModified() < files[j].lastModified()) {
						File tmp = files[i];
						files[i] = files[j];
						files[j] = tmp;
					}
				}
			}
			for (int i = maxCachedFiles; i < length; i++) {
				SdkUtils.deleteRecursively(files[i]);
			}
		}
	}

	/**
	 * The in-memory cache is updated first, so later getCurrentVersionCode calls in this process
	 * see the new code without reading preferences.
	 */
	private static void saveCurrentVersion(Context act, int versionCode, String versionName, long proModified,
			long resModified) {
		currentVersionCode = versionCode;
		SharedPreferences sp = act.getSharedPreferences("com.qihoo.sdk_preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();

		edit.putInt("current_pro_vercode", currentVersionCode);
		edit.putString("current_pro_vername", versionName);
		edit.putLong("current_pro_lastmodify", proModified);
		edit.putLong("current_res_lastmodify", resModified);
		edit.commit();
	}

	/**
	 * Reads preferences only while the cache is 0, defaulting to 210. A stored value of 0 is
	 * therefore read again on every call.
	 */
	static int getCurrentVersionCode(Context act) {
		if (currentVersionCode == 0)
			currentVersionCode = act.getSharedPreferences("com.qihoo.sdk_preferences", Context.MODE_PRIVATE).getInt(
					"current_pro_vercode", 210);
		return currentVersionCode;
	}

	/**
	 * Deletes the cache directory, then files starting with webview in the databases directory
	 * beside it, then runs CleanupTask on a new thread with the current code as text.
	 */
	private static void cleanOldFiles(Context act) {
		final String cver = String.valueOf(getCurrentVersionCode(act));

		File srcFile = new File(PathHelper.getCacheDir(act));
		if (srcFile.exists()) {
			SdkUtils.deleteRecursively(srcFile);
		}
		srcFile = new File(srcFile.getParent() + File.separator + "databases");
		if (srcFile.exists()) {
			deleteWebviewDbs(srcFile);
		}
		new Thread(new CleanupTask(act, cver)).start();
	}

	/**
	 * The shared requester is built with the context of whichever caller arrives first.
	 */
	private static HttpRequester getRequester(Context context) {
		if (requester == null) {
			requester = new HttpRequester(context);
		}
		return requester;
	}

	/**
	 * Returns true when either stored marker differs from 210 or 180. On first run both read 0, so
	 * this returns true until initDefaultPro writes the markers.
	 */
	private static boolean isDefaultVersion(Context act) {
		SharedPreferences sp = act.getSharedPreferences("com.qihoo.sdk_preferences", Context.MODE_PRIVATE);
		int defProVer = sp.getInt("default_pro_package_ver", 0);
		int buildIn = sp.getInt("default_buildin_package_ver", 0);
		return (defProVer != 210) || (buildIn != 180);
	}

	/**
	 * Deletes plain files whose names start with webview in any case, such as WebView.db.
	 * Subdirectories, and names shorter than seven characters, are kept.
	 */
	private static void deleteWebviewDbs(File file) {
		String[] names = file.list();
		for (String name : names)
			if ("webview".regionMatches(true, 0, name, 0, 7)) {
				File f = new File(file, name);
				if (!f.isDirectory()) {
					f.delete();
					SdkLog.debug();
				}
			}
	}
}
