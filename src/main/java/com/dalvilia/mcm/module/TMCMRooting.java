/*
 * Judges the device rooted when the build tags contain test-keys, when a su binary exists at a
 * listed path, or when a listed root-manager package is installed. The check runs again whenever a
 * package is added.
 */
package com.dalvilia.mcm.module;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.io.File;

/**
 * Rooting Protect Module
 *  - su 파일, test-keys 빌드, 루팅 관리 앱 설치 여부 (앱 설치 시 다시 확인)
 */
class TMCMRooting extends TMCMModule {

	private static final String[] SU_PATHS = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su",
			"/su/bin/su", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su" };
	private static final String[] ROOT_APPS = { "eu.chainfire.supersu", "com.topjohnwu.magisk",
			"com.noshufou.android.su", "com.koushikdutta.superuser" };

	protected TMCMRooting(Context context, TMCMCore core, Callback callback, boolean isLogSendFlag) {
		super(1, context, core, callback, isLogSendFlag);
	}

	@Override
	protected void startProtect() {
		super.startProtect();
		mStatus = isRooted();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		// Package-added broadcasts carry a package: data URI, so the filter needs this scheme in
		// order to match them.
		filter.addDataScheme("package");
		watch(filter);
	}

	@Override
	protected void onChange(Intent intent) {
		// Only installs trigger a recheck, so removing a root app changes the state only at the
		// next install or at a restart of protection.
		updateStatus(isRooted(), "A001");
	}

	private boolean isRooted() {
		// Build.TAGS may be null, hence the null check before the substring test.
		if (Build.TAGS != null && Build.TAGS.contains("test-keys"))
			return true;
		for (String path : SU_PATHS) {
			if (new File(path).exists())
				return true;
		}
		return isInstalled(ROOT_APPS);
	}
}
