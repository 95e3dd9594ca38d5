/*
 * Detects screen recording by the presence of any display that is neither the default display nor
 * flagged as a presentation display. The check runs at start and in every display-listener
 * callback.
 */
package com.dalvilia.mcm.module;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

/**
 * 녹화 Protect Module
 *  - 화면 녹화가 만드는 가상 디스플레이 (기본 화면도 프레젠테이션 화면도 아닌 디스플레이)
 */
class TMCMRecord extends TMCMModule implements DisplayManager.DisplayListener {

	private final DisplayManager mDisplayManager;

	protected TMCMRecord(Context context, TMCMCore core, Callback callback, boolean isLogSendFlag) {
		super(15, context, core, callback, isLogSendFlag);
		mDisplayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
	}

	@Override
	protected void startProtect() {
		super.startProtect();
		mStatus = isRecording();
		// The listener is registered after the first reading; with a null handler its callbacks
		// run on the calling thread's looper.
		mDisplayManager.registerDisplayListener(this, null);
	}

	@Override
	protected void stopProtect() {
		mDisplayManager.unregisterDisplayListener(this);
		super.stopProtect();
	}

	private boolean isRecording() {
		for (Display display : mDisplayManager.getDisplays()) {
			// For example, the built-in DEFAULT_DISPLAY is skipped, and a wireless display with
			// FLAG_PRESENTATION is skipped, but a virtual display created without that flag
			// returns true.
			if (display.getDisplayId() != Display.DEFAULT_DISPLAY
					&& (display.getFlags() & Display.FLAG_PRESENTATION) == 0)
				return true;
		}
		return false;
	}

	@Override
	public void onDisplayAdded(int displayId) {
		updateStatus(isRecording(), "A015");
	}

	@Override
	public void onDisplayRemoved(int displayId) {
		updateStatus(isRecording(), "A015");
	}

	@Override
	public void onDisplayChanged(int displayId) {
		updateStatus(isRecording(), "A015");
	}
}
