/*
 * Walks the internal versions directory and removes every entry, file or folder alike, whose name
 * differs from the given version code.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.content.Context;

import java.io.File;

// Deletes every internal version but the current one
final class CleanupTask implements Runnable {
	private final Context context;
	private final String currentVersionCode;

	CleanupTask(Context context, String currentVersionCode) {
		this.context = context;
		this.currentVersionCode = currentVersionCode;
	}

	@Override
	public void run() {
		// listFiles returns null when the directory is missing or unreadable, for example before
		// any version was stored; nothing is deleted then.
		File[] versions = new File(PathHelper.getVersionsDir(context)).listFiles();
		if (versions != null) {
			for (File version : versions) {
				// The names are compared as strings: a current code of "12" keeps folder 12, while
				// "012" matches no folder and every version is removed.
				if (!version.getName().equals(currentVersionCode)) {
					SdkUtils.deleteRecursively(version);
				}
			}
		}
	}
}
