package com.qihoo.gamecenter.sdk.in.obfuscate;

import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

final class FileDigest {

	// Lower-case hex MD5 of the file's content, or null when it can't be read
	static String md5(String path) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(path);
			try {
				byte[] buf = new byte[8192];
				// Streams in 8 KB chunks, so large files are never held in memory.
				for (int n; (n = in.read(buf)) != -1;) {
					digest.update(buf, 0, n);
				}
			} finally {
				in.close();
			}
			// Signum 1 keeps the number positive and %032x pads leading zeros, so a digest is
			// always 32 characters.
			return String.format("%032x", new BigInteger(1, digest.digest()));
		} catch (Exception e) {
			return null;
		}
	}
}
