/*
 * Small helpers for the upgrade code: pixel and size formatting, device ids, free space, file
 * copying, recursive deletion and zip extraction. copyFile, copyStream and unzip all write through
 * writeTo. They differ only in who closes the input stream: copyStream closes it, while unzip
 * keeps it open across the entries.
 */
package com.qihoo.gamecenter.sdk.in.obfuscate;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

final class SdkUtils {

	static int dipToPx(Context context, float dip) {
		// Adding 0.5 before the cast rounds positive values to the nearest pixel: 3dp at density
		// 1.5 gives 4.5, then 5.0, then 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	static String formatSize(long bytes) {
		// Sizes below 1 MiB are shown in KB: 1536 bytes gives "1.5KB" and 1048576 bytes gives
		// "1.0MB". Locale.US keeps the decimal point as a dot.
		if (bytes < 1024L * 1024L) {
			return String.format(Locale.US, "%.1fKB", bytes / 1024f);
		}
		return String.format(Locale.US, "%.1fMB", bytes / (1024f * 1024f));
	}

	static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	static String getFallbackDeviceId(Context context) {
		return Build.MANUFACTURER + "-" + Build.MODEL + "-" + Build.FINGERPRINT.hashCode();
	}

	// Free space on external storage
	static boolean hasEnoughSpace(long bytes) {
		return Environment.getExternalStorageDirectory().getUsableSpace() >= bytes;
	}

	static boolean copyFile(File src, File dst) {
		try {
			// An IOException from opening or copying returns false, and whatever was already
			// written to dst stays on disk.
			copyStream(new FileInputStream(src), dst);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	// Writes the stream to the file and closes it
	static void copyStream(InputStream in, File dst) throws IOException {
		try {
			writeTo(in, dst);
		} finally {
			// Closing in finally also releases the input when writing throws.
			in.close();
		}
	}

	// Writes the rest of the stream to the file, leaving the stream open
	private static void writeTo(InputStream in, File dst) throws IOException {
		OutputStream out = new FileOutputStream(dst);
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
		} finally {
			out.close();
		}
	}

	static void deleteRecursively(File file) {
		// Children go first because File.delete removes only empty directories. On a plain file,
		// listFiles gives null and the clear does nothing.
		clearDirectory(file);
		file.delete();
	}

	// Deletes what the directory holds and keeps the directory
	static void clearDirectory(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
	}

	/**
	 * Any IOException stops the extraction and returns false, and entries already written stay in
	 * destDir. True means the archive was read to its end.
	 */
	static boolean unzip(String zipFile, String destDir) {
		try {
			ZipInputStream zip = new ZipInputStream(new FileInputStream(zipFile));
			try {
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
					File target = new File(destDir, entry.getName());
					if (entry.isDirectory()) {
						target.mkdirs();
					} else {
						target.getParentFile().mkdirs();
						// writeTo reads only up to the end of the current entry and leaves zip
						// open, so the next getNextEntry can move on; closing it here would end
						// the whole archive.
						writeTo(zip, target);
					}
				}
			} finally {
				zip.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
