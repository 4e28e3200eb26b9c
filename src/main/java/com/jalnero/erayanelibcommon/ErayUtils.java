/*
 * Resolves a resource id from its type and name inside the app's own package, taking the package
 * name from PackageManager.
 */
package com.jalnero.erayanelibcommon;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

public class ErayUtils {

	public static int getResIdFromFileName(Context cx, String defType,
			String file_name) {
		Resources rs = cx.getResources();
		String packageName = getMyPackageName(cx);
		// getIdentifier returns 0 when no resource of that type and name exists.
		return rs.getIdentifier(file_name, defType, packageName);
	}

	public static String getMyPackageName(Context cx) {
		// Stays null if the package lookup throws.
		String packageName = null;
		try {
			PackageInfo info;
			PackageManager pManager = cx.getPackageManager();
			info = pManager.getPackageInfo(cx.getPackageName(), 0);
			packageName = info.packageName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageName;
	}
}
