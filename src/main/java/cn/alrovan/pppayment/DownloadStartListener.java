package cn.alrovan.pppayment;

import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Builds the spinner progress dialog and then starts the download.
 */
class DownloadStartListener implements DialogInterface.OnClickListener {
	final InitialUpdateHandler owner;
	
	private final String version;
	
	DownloadStartListener(InitialUpdateHandler owner, String version) {
		this.owner = owner;
		this.version = version;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.downloadDialog = new ProgressDialog(owner.activity);
		owner.activity.downloadDialog.setTitle("正在下载");
		owner.activity.downloadDialog.setMessage("正在下载" + owner.activity.updateInfo.getVersionName() + "版本，请稍候...");
		owner.activity.downloadDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The version string is passed to startDownload as the second argument, apparently as the
		// save target.
		owner.activity.startDownload(owner.activity.updateInfo.getDownloadUrl(),version);
	}
}
