package com.android.tmamcontrol.common;

import java.security.SecureRandom;

/**
 * Makes a random key of letters and digits of the given length.
 */
public class TMAMKeyMake {

	private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	private String mStrKey = null;

	public TMAMKeyMake(int nLength) {
		SecureRandom random = new SecureRandom();
		StringBuilder sb = new StringBuilder(nLength);
		for (int i = 0; i < nLength; i++) {
			sb.append(KEY_CHARS.charAt(random.nextInt(KEY_CHARS.length())));
		}
		mStrKey = sb.toString();
	}

	public String getString() {
		return mStrKey;
	}
}
