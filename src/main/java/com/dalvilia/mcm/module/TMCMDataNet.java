/*
 * Reports whether mobile data is enabled: it reads the state once when protection starts, then
 * re-reads it on each connectivity broadcast, and the base class notifies only when the state
 * flips.
 */
package com.dalvilia.mcm.module;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dalvilia.common.util.NetworkUtil;

/**
 * DataNet (모바일 데이터) Protect Module
 *
 */
class TMCMDataNet extends TMCMModule {

	protected TMCMDataNet(Context context, TMCMCore core, Callback callback, boolean isLogSendFlag) {
		super(8, context, core, callback, isLogSendFlag);
	}

	@Override
	protected void startProtect() {
		super.startProtect();
		// Setting mStatus directly rather than through updateStatus means the starting state is
		// neither logged nor notified.
		mStatus = new NetworkUtil(mContext).isMobileEnable();
		watch(new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onChange(Intent intent) {
		updateStatus(new NetworkUtil(mContext).isMobileEnable(), "A008");
	}
}
