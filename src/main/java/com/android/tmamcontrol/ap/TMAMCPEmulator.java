/*
 * Decides whether the app is running on an emulator. It first checks the build values that
 * emulator images report, and only if none match, whether the mobile operator name reads
 * "Android".
 */
package com.android.tmamcontrol.ap;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 에뮬레이터 검사: the build values the Android emulators report.
 */
public class TMAMCPEmulator {

	public static boolean isEmulator(Context context) {
		if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
				|| Build.PRODUCT.startsWith("sdk") || Build.PRODUCT.contains("emulator")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))) {
			return true;
		}
		// This point is reached only when no build value matched. A device without a telephony
		// service gives a null manager and counts as not an emulator.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm != null && "Android".equals(tm.getNetworkOperatorName());
	}
}
