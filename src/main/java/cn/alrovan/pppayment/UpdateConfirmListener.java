package cn.alrovan.pppayment;

import android.content.DialogInterface;

/**
 * Installs the cached package at apkPath, skipping the download step.
 */
class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final InitialUpdateHandler owner;
	
	private final String apkPath;
	
	UpdateConfirmListener(InitialUpdateHandler owner, String apkPath) {
		this.owner = owner;
		this.apkPath = apkPath;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.installApk(apkPath);
	}
}
