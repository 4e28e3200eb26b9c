// Stand-in for the PPS game SDK's PPSPlatform (a sign-in and billing service that can't be had).
// Calls return 1 once initPPSPlatform has a game id, 0 before. Login and change account sign in a
// user whose uid is derived from the game id; the account center and payment answer by leaving the
// platform. A payment returns 0 (unpaid) unless a test calls setPaid(true).
package com.pps.sdk.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pps.sdk.listener.PPSPlatformListener;
import com.pps.sdk.services.PPSUser;

public class PPSPlatform {
	private static final PPSPlatform INSTANCE = new PPSPlatform();
	private static String gameId;
	private static boolean paid = false;
	private PPSUser user;
	private int logins = 0;

	public static PPSPlatform getInstance() {
		return INSTANCE;
	}

	/** Only a test's own call sets payments as paid. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static int initPPSPlatform(Context context, String id) {
		gameId = id.isEmpty() ? null : id;
		INSTANCE.user = null;
		return ready();
	}

	/** The stand-in has one server for development and release. */
	public static void setIsDevServerId(boolean isDev) {
	}

	public static int createRole(Context context, String serverId) {
		return INSTANCE.isLogin() && !serverId.isEmpty() ? 1 : 0;
	}

	public static int enterGame(Context context, String serverId) {
		return INSTANCE.isLogin() && !serverId.isEmpty() ? 1 : 0;
	}

	public static int startGame(Context context) {
		return ready();
	}

	private static int ready() {
		return gameId == null ? 0 : 1;
	}

	public boolean isLogin() {
		return user != null;
	}

	/** Login is never started on its own here, so delaying it changes nothing. */
	public int setDelayLogin(boolean delay) {
		return ready();
	}

	public int ppsLogin(Activity activity, PPSPlatformListener listener) {
		return signIn(listener);
	}

	public int ppsChangeAccount(Activity activity, PPSPlatformListener listener) {
		user = null;
		return signIn(listener);
	}

	public int ppsAccountCenter(Activity activity, String roleId, String serverId, PPSPlatformListener listener) {
		return leave(listener);
	}

	public int ppsPayment(Activity activity, String roleId, String serverId, String extra, PPSPlatformListener listener) {
		leave(listener);
		return isLogin() && paid ? 1 : 0;
	}

	public int ppsPayment(Activity activity, String roleId, String serverId, PPSPlatformListener listener) {
		return ppsPayment(activity, roleId, serverId, "", listener);
	}

	private int signIn(final PPSPlatformListener listener) {
		if (gameId == null) {
			post(new Runnable() {
				public void run() {
					listener.loginResult(-1, null);
				}
			});
			return 0;
		}
		logins++;
		user = new PPSUser(String.valueOf(Math.abs((gameId + "#" + logins).hashCode())));
		final PPSUser signedIn = user;
		post(new Runnable() {
			public void run() {
				listener.loginResult(1, signedIn);
			}
		});
		return 1;
	}

	private int leave(final PPSPlatformListener listener) {
		post(new Runnable() {
			public void run() {
				listener.leavePlatform();
			}
		});
		return ready();
	}

	private static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
