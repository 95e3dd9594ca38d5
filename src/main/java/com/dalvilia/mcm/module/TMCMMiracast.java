/*
 * Detects an attached presentation display by counting presentation-category displays, at start
 * and in every display-listener callback. Each callback recomputes the whole state, so the display
 * id it receives plays no part.
 */
package com.dalvilia.mcm.module;

import android.content.Context;
import android.hardware.display.DisplayManager;

/**
 * Miracast Protect Module
 *  - 무선 디스플레이 등 외부 프레젠테이션 화면 연결 여부
 */
class TMCMMiracast extends TMCMModule implements DisplayManager.DisplayListener {

	private final DisplayManager mDisplayManager;

	protected TMCMMiracast(Context context, TMCMCore core, Callback callback, boolean isLogSendFlag) {
		super(4, context, core, callback, isLogSendFlag);
		mDisplayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
	}

	@Override
	protected void startProtect() {
		super.startProtect();
		mStatus = isCasting();
		// With a null handler, the callbacks run on the calling thread's looper.
		mDisplayManager.registerDisplayListener(this, null);
	}

	@Override
	protected void stopProtect() {
		// The listener is removed first, and then the base class clears mStatus.
		mDisplayManager.unregisterDisplayListener(this);
		super.stopProtect();
	}

	private boolean isCasting() {
		return mDisplayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).length > 0;
	}

	@Override
	public void onDisplayAdded(int displayId) {
		updateStatus(isCasting(), "A004");
	}

	@Override
	public void onDisplayRemoved(int displayId) {
		updateStatus(isCasting(), "A004");
	}

	@Override
	public void onDisplayChanged(int displayId) {
		updateStatus(isCasting(), "A004");
	}
}
