package com.android.tmamcontrol.reg;

import android.content.Context;

/**
 * Exposes three native routines (hash data, serial data and settings decryption) through static
 * wrappers. Each wrapper first calls loadLibrary if the shared isLoad flag is still false, then
 * passes its arguments to the matching LibTMAMEnc method through a private helper.
 */
public class TMAMEnc {
	private static boolean isLoad = false;

	public static void loadLibrary(Context cx) {
		if (!isLoad) {
			// Builds the .so path by replacing the "app_lib" segment of the app's private "lib"
			// directory path, so ".../app_lib" becomes ".../lib/libTMAMEnc.so".
			String strSO = cx.getDir("lib", 0).getAbsolutePath().replace(
					"app_lib", "lib/libTMAMEnc.so");
			LibTMAMEnc.load(strSO);
			isLoad = true;
		}
	}

	public static byte[] JNIMAKEHashData(Context cx, byte[] key, byte[] data) {
		if (!isLoad)
			loadLibrary(cx);

		// The length passed is always data.length, so a null data array throws
		// NullPointerException before any native code runs.
		return MakeHashData(key, data, data.length);
	}

	public static byte[] JNIMakeSerialData(Context cx, String nowDate,
			int dayLimit, int limitcnt, String key, String data) {
		if (!isLoad)
			loadLibrary(cx);

		return MakeSerialData(nowDate, dayLimit, limitcnt, key, data);
	}

	public static byte[] JNISettingDecrypt(Context cx, byte[] data) {
		if (!isLoad)
			loadLibrary(cx);

		// As with the hash call, the length comes from the array itself, and a null array fails
		// here in Java.
		return SettingDecrypt(data, data.length);
	}

	private static byte[] MakeSerialData(String nowDate, int dayLimit, int limitCnt,
			String data1, String data2) { return LibTMAMEnc.MakeSerialData(nowDate, dayLimit, limitCnt, data1, data2); }

	private static byte[] MakeHashData(byte[] key, byte[] data,
			int dataLen) { return LibTMAMEnc.MakeHashData(key, data, dataLen); }

	private static byte[] SettingDecrypt(byte[] data, int dataLen) { return LibTMAMEnc.SettingDecrypt(data, dataLen); }

}
