/*
 * Flags Bluetooth being switched on. Start reads the adapter's current state, then registers for
 * state-change broadcasts through watch, and onChange reports each new state with code "A006".
 */
package com.dalvilia.mcm.module;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Bluetooth Protect Module
 *  - 블루투스가 켜져 있으면 감지
 */
class TMCMBluetooth extends TMCMModule {

	protected TMCMBluetooth(Context context, TMCMCore core, Callback callback, boolean isLogSendFlag) {
		super(6, context, core, callback, isLogSendFlag);
	}

	@Override
	protected void startProtect() {
		super.startProtect();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A device without a Bluetooth adapter counts as off.
		mStatus = adapter != null && adapter.isEnabled();
		watch(new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
	}

	@Override
	protected void onChange(Intent intent) {
		// Only STATE_ON counts as on. The turning-on and turning-off states report off, and so
		// does a missing extra (-1).
		updateStatus(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON, "A006");
	}
}
