/*
 * Runs the payment initialization steps on a background thread and reports the final result code
 * to initHandler. After a short pause it posts ShowContentTask, then runs loadLibrary,
 * checkEnvironment, fetchConfig, preparePlugin and installPlugin in order, each only when the
 * previous one returned 0. For payment type 2 a nonzero plugin version check diverts to
 * updateHandler instead. Otherwise applications and plugins are loaded and verified before
 * startPayment.
 */
package cn.alrovan.pppayment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;

import cn.alrovan.pppayment.global.Tools;

import java.io.File;

class InitTask extends Thread {
	final InitialAct activity;
	
	int layoutId;
	
	public InitTask(InitialAct activity, int layoutId) {
		super();
		this.activity = activity;
		this.layoutId = layoutId;
	}
	
	/*
	 * 对当前的请求进行处理
	 */
	@Override
	public void run() {
		super.run();
		// Stays 0 when the activity is not active, so that case still sends 0 to initHandler.
		int resultCode = 0;
		if (activity.active) {
			try {
				sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			activity.initHandler.post(new ShowContentTask(this));
			
			// Type -1 skips every step and reports -6.
			if (activity.paymentType == -1) {
				resultCode = -6;
			} else {
				String fileName = "libpaypalm_pp_payment.so";
				String filePath = "/data/data/"+activity.getPackageName()+"/files/"+fileName;
				/*
				 *加载so库是程序中比较重要的一环
				 *如果此处加载失败，之后的操作就无法继续
				 */
				resultCode = activity.loadLibrary(filePath);
				if (resultCode == 0) {
					// The library file is deleted right after a successful load, before any later
					// step runs.
					Tools.deleteFile(activity, filePath);
					resultCode = activity.checkEnvironment();
					if (resultCode == 0) {
						resultCode = activity.fetchConfig();
						if (resultCode == 0) {
							resultCode = activity.preparePlugin();
							if (resultCode == 0) {
								resultCode = activity.installPlugin();
								if (resultCode == 0) {
									if (activity.paymentType == 2) {
										int versionResult = activity.checkPluginVersion();
										if (versionResult != 0) {
											// A version result of -7 becomes updateHandler's
											// message code as is.
											if (versionResult == -7) {
												activity.updateHandler.sendEmptyMessage(versionResult);
												return;
											}
											if (versionResult == 10) {
												/*
												 * 需要新插件的处理
												 */
												String apkName = "temp_pp_"+activity.updateInfo.getVersionCode()+".apk";
												// The cached package name carries the update version
												// code; e.g. version code 12 gives temp_pp_12.apk in
												// the cache directory.
												String root = activity.getCacheDir().getAbsolutePath();
												String apkPath = root+"/"+apkName;
												
												Bundle b = new Bundle();
												// The message carries the package path under "path"
												// whichever code, 10 or 11, is sent.
												Message m = activity.updateHandler.obtainMessage();
												b.putString("path", apkPath);
												m.setData(b);
												File checkDownload = new File(apkPath);
												if(checkDownload.exists()) {
													PackageManager pm = activity.getPackageManager();
													PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_META_DATA);
													if(activity.verifyApk(apkPath, info)) {
														// Code 10 is sent when the update's version code is
														// higher than the cached package's, e.g. 12 over 11;
														// an equal or lower update version gives 11.
														if(Integer.parseInt(activity.updateInfo.getVersionCode()) > info.versionCode) {
															m.what = 10;
															activity.updateHandler.sendMessage(m);
														} else {
															// 已下载的安装包已是最新版本
															m.what = 11;
															activity.updateHandler.sendMessage(m);
														}
													} else {
														// A cached package that fails verification is
														// downloaded again.
														m.what = 10;
														activity.updateHandler.sendMessage(m);
													}
												} else {
													m.what = 10;
													activity.updateHandler.sendMessage(m);
												}
											}
											// Any nonzero version result ends here without sending
											// an init result.
											return;
										}
									}
									resultCode = activity.loadApplications();
									if (resultCode == 0) {
										resultCode = activity.verifyPlugins();
										if (resultCode == 0) {
											activity.startPayment();
											// If the activity stopped being active during
											// startPayment, it ends with -2 and a retry message,
											// and the result code is still sent below.
											if (!activity.active) {
												Intent i = new Intent();
												Bundle bundle = new Bundle();
												bundle.putString("zsht_failed", "请重新支付！");
												i.putExtras(bundle);
												activity.setResult(-2, i);
												activity.finish();
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
		// Reached on every path except the version-check returns above.
		activity.initHandler.sendEmptyMessage(resultCode);
	}
}
