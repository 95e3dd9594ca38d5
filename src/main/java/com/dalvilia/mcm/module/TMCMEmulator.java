/*
 * Flags the device as an emulator with a one-time check of build properties and of an
 * emulator-only device file. Nothing is watched afterwards, so the result holds until protection
 * stops.
 */
package com.dalvilia.mcm.module;

import android.content.Context;
import android.os.Build;

import java.io.File;

/**
 * Emulator Protect Module
 *  - 빌드 정보와 에뮬레이터 전용 장치 파일로 판단
 */
class TMCMEmulator extends TMCMModule {

	protected TMCMEmulator(Context context, TMCMCore core, Callback callback, boolean isLogSendFlag) {
		super(2, context, core, callback, isLogSendFlag);
	}

	@Override
	protected void startProtect() {
		super.startProtect();
		mStatus = isEmulator();
	}

	private boolean isEmulator() {
		// Any single match is enough, and the file check runs only when every build property test
		// has failed.
		return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
				|| Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")
				|| Build.HARDWARE.equals("goldfish") || Build.HARDWARE.equals("ranchu")
				|| Build.PRODUCT.startsWith("sdk") || new File("/dev/qemu_pipe").exists();
	}
}
