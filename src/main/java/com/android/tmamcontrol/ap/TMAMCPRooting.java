package com.android.tmamcontrol.ap;

import android.os.Build;

import java.io.File;

/**
 * 루팅 검사: an su binary or Superuser app in the usual places, or a build signed with test keys.
 */
public class TMAMCPRooting {

	private static final String[] ROOT_FILES = {
		"/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
		"/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su",
		"/system/bin/failsafe/su", "/data/local/su", "/su/bin/su"
	};

	public static boolean isRooting() {
		if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
			return true;
		}
		for (String strPath : ROOT_FILES) {
			if (new File(strPath).exists()) {
				return true;
			}
		}
		return false;
	}
}
