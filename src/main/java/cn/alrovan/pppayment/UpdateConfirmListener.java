package cn.alrovan.pppayment;

import android.content.DialogInterface;

/**
 * Installs the package whose path was passed in as version, skipping the download step.
 */
class UpdateConfirmListener implements DialogInterface.OnClickListener {
	final InitialUpdateHandler owner;
	
	private final String version;
	
	UpdateConfirmListener(InitialUpdateHandler owner, String version) {
		this.owner = owner;
		this.version = version;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.activity.installApk(version);
	}
}
