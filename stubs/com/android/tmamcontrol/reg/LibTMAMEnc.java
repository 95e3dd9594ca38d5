// Stand-in for the native library libTMAMEnc (TMAMEnc's natives), which cannot be had.
package com.android.tmamcontrol.reg;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the native library libTMAMEnc (TMAMEnc's natives), which cannot be had.
 * Plain Java in place of the .so: the hash is HMAC-SHA256 as 64 hex characters, the serial is the
 * SHA-256 hex of its fields, and Setting.dat is shipped plain, so "decrypting" it returns it as it is.
 */
class LibTMAMEnc {

	/** Takes the place of System.load: there is no .so to load, the methods below are its code. */
	static void load(String strPath) {
	}

	static byte[] MakeHashData(byte[] key, byte[] data, int dataLen) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key, "HmacSHA256"));
			mac.update(data, 0, dataLen);
			return toHex(mac.doFinal()).getBytes();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	static byte[] MakeSerialData(String nowDate, int dayLimit, int limitCnt, String data1, String data2) {
		try {
			String strFields = nowDate + "|" + dayLimit + "|" + limitCnt + "|" + data1 + "|" + data2;
			return toHex(MessageDigest.getInstance("SHA-256").digest(strFields.getBytes("UTF-8"))).getBytes();
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	static byte[] SettingDecrypt(byte[] data, int dataLen) {
		return Arrays.copyOf(data, dataLen);
	}

	private static String toHex(byte[] buf) {
		StringBuilder sb = new StringBuilder();
		for (byte b : buf) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
