/*
 * Handles the outcome of a package download. It cancels the progress dialog, then either verifies
 * and installs the saved package or shows a failure dialog naming the current version.
 */
package cn.alrovan.pppayment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

class DownloadResultHandler implements Runnable {
	final InitialAct activity;
	
	private final boolean downloadSucceeded;
	private final String filePath;
	
	DownloadResultHandler(InitialAct activity, boolean downloadSucceeded, String filePath) {
		this.activity = activity;
		this.downloadSucceeded = downloadSucceeded;
		this.filePath = filePath;
	}
	
	@Override
	public void run() {
		activity.downloadDialog.cancel();
		if (downloadSucceeded) {
			PackageManager pm = activity.getPackageManager();
			
			// Archive metadata read from the saved file is passed to verifyApk with the path;
			// installation happens only when that check returns true.
			PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_META_DATA);
			
			if(activity.verifyApk(filePath, info)) {
				//安装包没被串改，核对成功则执行更新操作
				activity.installApk(filePath);
			}
		} else {
			activity.showDownloadFailedDialog(filePath, "下载失败", "由于本次下载新版本失败，您将使用" + activity.currentInfo.getVersionName() + "版本继续支付！");
		}
	}
}
