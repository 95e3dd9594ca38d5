/*
 * Reports whether NFC is on: the adapter's state at start, then the state carried by each
 * adapter-state broadcast.
 */
package com.dalvilia.mcm.module;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;

/**
 * NFC Protect Module
 *  - NFC 가 켜져 있으면 감지
 */
class TMCMNfc extends TMCMModule {

	protected TMCMNfc(Context context, TMCMCore core, Callback callback, boolean isLogSendFlag) {
		super(7, context, core, callback, isLogSendFlag);
	}

	@Override
	protected void startProtect() {
		super.startProtect();
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(mContext);
		// A device without NFC has no adapter and reads as off.
		mStatus = adapter != null && adapter.isEnabled();
		watch(new IntentFilter(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED));
	}

	@Override
	protected void onChange(Intent intent) {
		// Only STATE_ON counts; turning-on, turning-off and a missing extra (-1) all read as off.
		updateStatus(intent.getIntExtra(NfcAdapter.EXTRA_ADAPTER_STATE, -1) == NfcAdapter.STATE_ON, "A007");
	}
}
