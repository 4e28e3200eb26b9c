package com.jalnero.erayanelibcommon;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Shows, updates and dismisses the progress dialog of a multi-step request.
 */
public class ProgressUtil {

	public static ProgressDialog show(Context context, String title, String msg) {
		// Indeterminate and not cancelable; setText is what later allows cancelling.
		return ProgressDialog.show(context, title, msg, true, false);
	}

	/**
	 * Updates the dialog and makes it cancelable through the listener; a dismissed dialog is shown
	 * again.
	 */
	public static void setText(ProgressDialog dialog, String title, String msg,
			DialogInterface.OnCancelListener cancelListener) {
		// A null dialog is ignored, so callers needn't check whether one was shown.
		if (dialog == null) {
			return;
		}
		dialog.setTitle(title);
		dialog.setMessage(msg);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(cancelListener);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public static void dismiss(ProgressDialog dialog) {
		// A null or already closed dialog is left alone.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
