/*
 * Opens the SDK entrance page through an implicit intent action when the SDK allows it; otherwise
 * it sends XIAO_ENTERGC_ERROR with "1".
 */
package com.jalnero.ane.xiaomi;

import android.content.Intent;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

public class EnterXiaoMiGameCenter implements FREFunction {
	private FREContext _context;

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		Boolean canEnter = MiCommplatform.getInstance().canOpenEntrancePage();
		if (canEnter) {
			Intent intent = new Intent();
			intent.setAction("com.xiaomi.sdk.window.SHOW_ACTIVITY");
			// The intent starts from the AIR activity, so the page opens over the game.
			_context.getActivity().startActivity(intent);
		} else {
			_context.dispatchStatusEventAsync("XIAO_ENTERGC_ERROR", "1");
		}
		return null;
	}

}
