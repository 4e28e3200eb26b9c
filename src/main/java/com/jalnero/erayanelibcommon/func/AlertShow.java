/*
 * Shows a dialog that can't be cancelled, built from the first four string arguments, and reports
 * each button tap as a "user_action_confirm" status event. It returns a Boolean true once the
 * dialog is shown, or null if creating that value fails. Taps are reported asynchronously through
 * the context after call has already returned.
 */
package com.jalnero.erayanelibcommon.func;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class AlertShow implements FREFunction {

	@Override
	public FREObject call(final FREContext context, FREObject[] args) {
		Activity activity = context.getActivity();
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Stays null if FREObject.newObject fails, and the caller then receives null.
		FREObject response = null;
		try {
			response = FREObject.newObject(true);

			// Empty defaults let the dialog still open when arguments are missing.
			String okText = "";
			String titleText = "";
			String haltText = "";
			String contentText = "";

			try {
				titleText = args[0].getAsString();
				contentText = args[1].getAsString();
				haltText = args[2].getAsString();
				okText = args[3].getAsString();
			} catch (Exception e) {
				// Sends "2" once, then carries on; strings read before the failure are kept.
				// Example: with only two args, the title and message are set and both buttons have
				// empty labels.
				context.dispatchStatusEventAsync("user_action_confirm", "2");
			}
			builder.setTitle(titleText);
			builder.setMessage(contentText);
			// The negative button, labelled with the fourth argument, reports "1"; the neutral
			// one, labelled with the third, reports "0".
			builder.setNegativeButton(okText,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							context.dispatchStatusEventAsync(
									"user_action_confirm", "1");
						}
					})
					.setNeutralButton(haltText,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									context.dispatchStatusEventAsync(
											"user_action_confirm", "0");
								}
							});
			AlertDialog alert = builder.create();
			// The back key can't dismiss the dialog, so only a button tap closes it, and each tap
			// sends exactly one event.
			alert.setCancelable(false);
			alert.show();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		return response;
	}
}
