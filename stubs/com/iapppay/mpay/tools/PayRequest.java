// Stand-in for the iapppay (KY) SDK's PayRequest: builds the order's parameter string
// ("k=v&...", values URL-encoded, in the order added) and signs it with the app key:
// "&sign=" + hex MD5 of (parameter string + "&key=" + appKey).
package com.iapppay.mpay.tools;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PayRequest {
	private final StringBuilder params = new StringBuilder();

	public void addParam(String key, String value) {
		if (params.length() > 0) {
			params.append('&');
		}
		params.append(key).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8));
	}

	public void addParam(String key, int value) {
		addParam(key, String.valueOf(value));
	}

	public String genSignedUrlParamString(String appKey) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5")
					.digest((params + "&key=" + appKey).getBytes(StandardCharsets.UTF_8));
			return params + "&sign=" + String.format("%032x", new BigInteger(1, md5));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
