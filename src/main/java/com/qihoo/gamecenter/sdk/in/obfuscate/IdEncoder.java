package com.qihoo.gamecenter.sdk.in.obfuscate;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

// Hides the device id sent with the update check behind its MD5
final class IdEncoder {
	private static final IdEncoder INSTANCE = new IdEncoder();

	static IdEncoder getInstance() {
		return INSTANCE;
	}

	String encode(String id) throws Exception {
		// String.valueOf turns a null id into "null", so null is hashed instead of throwing.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(id).getBytes(StandardCharsets.UTF_8));
		// Always 32 lower-case hex characters, leading zeros kept.
		return String.format("%032x", new BigInteger(1, md5));
	}
}
