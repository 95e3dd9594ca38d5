package com.android.tmamcontrol.common;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) for the server requests, and hex text for the bytes.
 * encryptWithKey makes a fresh 16-character key and puts it in front of the hex cipher text, so the
 * receiver takes the first 16 characters as the key and decrypts the rest.
 */
public class TMAMAESCipher {

	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final int KEY_LENGTH = 16;

	public byte[] encrypt(byte[] data, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return cipher.doFinal(data);
	}

	public String encryptWithKey(byte[] data) throws Exception {
		String strKey = new TMAMKeyMake(KEY_LENGTH).getString();
		return strKey + DecToHex(encrypt(data, strKey.getBytes()));
	}

	public static byte[] HexToDec(String strHex) {
		byte[] buf = new byte[strHex.length() / 2];
		for (int i = 0; i < buf.length; i++) {
			buf[i] = (byte) Integer.parseInt(strHex.substring(i * 2, i * 2 + 2), 16);
		}
		return buf;
	}

	public static String DecToHex(byte[] buf) {
		StringBuilder sb = new StringBuilder(buf.length * 2);
		for (byte b : buf) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
