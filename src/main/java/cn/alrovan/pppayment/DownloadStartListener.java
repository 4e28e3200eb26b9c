/*
 * Starts the update download when its dialog button is pressed, after building a spinner-style
 * progress dialog whose message names the update version.
 */
package cn.alrovan.pppayment;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class DownloadStartListener implements DialogInterface.OnClickListener {
	final InitialUpdateHandler owner;
	
	private final String savePath;
	
	DownloadStartListener(InitialUpdateHandler owner, String savePath) {
		this.owner = owner;
		this.savePath = savePath;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is kept on the activity so DownloadResultHandler can cancel it once the
		// download ends.
		owner.activity.downloadDialog = new ProgressDialog(owner.activity);
		owner.activity.downloadDialog.setTitle("正在下载");
		owner.activity.downloadDialog.setMessage("正在下载" + owner.activity.updateInfo.getVersionName() + "版本，请稍候...");
		owner.activity.downloadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Both the URL and the version name shown come from the activity's updateInfo.
		owner.activity.startDownload(owner.activity.updateInfo.getDownloadUrl(),savePath);
	}
}
