// Stand-in for the Adobe AIR runtime's FREContext (the AIR host can't be had). The host side
// binds an Activity with setActivity and receives every status event through its listener.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {

	/** The host's receiver of status events (the ActionScript side in the real runtime). */
	public interface StatusEventListener {
		void onStatusEvent(String code, String level);
	}

	private Activity activity;
	private StatusEventListener listener;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setStatusEventListener(StatusEventListener listener) {
		this.listener = listener;
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Runs the listener synchronously here; the AIR runtime delivers the event asynchronously.
	 */
	public void dispatchStatusEventAsync(String code, String level) {
		if (listener != null) {
			listener.onStatusEvent(code, level);
		}
	}

	/** Resolves "type.name" (for example "drawable.bg") in the application's resources; 0 when absent. */
	public int getResourceId(String typeAndName) {
		int dot = typeAndName.indexOf('.');
		return activity.getResources().getIdentifier(typeAndName.substring(dot + 1),
				typeAndName.substring(0, dot), activity.getPackageName());
	}
}
