/*
 * Tracks the HDMI connection from the plug broadcast: the sticky copy returned at registration
 * gives the state at start, and each later broadcast carries the new state in its boolean extra.
 */
package com.dalvilia.mcm.module;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * HDMI Protect Module
 *  - HDMI_PLUGGED 브로드캐스트의 state 값
 */
class TMCMHdmi extends TMCMModule {

	private static final String HDMI_PLUGGED = "android.intent.action.HDMI_PLUGGED";

	protected TMCMHdmi(Context context, TMCMCore core, Callback callback, boolean isLogSendFlag) {
		super(3, context, core, callback, isLogSendFlag);
	}

	@Override
	protected void startProtect() {
		super.startProtect();
		Intent last = watch(new IntentFilter(HDMI_PLUGGED));	// sticky: 현재 연결 상태
		// With no sticky broadcast yet, mStatus keeps false, and a missing state extra also reads
		// as unplugged.
		if (last != null)
			mStatus = last.getBooleanExtra("state", false);
	}

	@Override
	protected void onChange(Intent intent) {
		updateStatus(intent.getBooleanExtra("state", false), "A003");
	}
}
