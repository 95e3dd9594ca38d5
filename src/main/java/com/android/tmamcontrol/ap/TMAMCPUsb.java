package com.android.tmamcontrol.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import com.android.tmamcontrol.TMAMDeviceControl;

/**
 * USB 보호: follows the USB connection state ("android.hardware.usb.action.USB_STATE", extra
 * "connected") while started. A connection counts as an attack; with the debug check on, USB
 * debugging switched on counts too.
 */
public class TMAMCPUsb {

	private static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";

	private Context mContext = null;
	private boolean mIsDebugCheck = false;
	private boolean mIsConnect = false;
	private BroadcastReceiver mUsbReceiver = null;

	public TMAMCPUsb(Context context, TMAMDeviceControl control, boolean isDebugCheck) {
		mContext = context;
		mIsDebugCheck = isDebugCheck;
	}

	public void startProtect() {
		if (mUsbReceiver != null) {
			return;
		}
		mUsbReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				mIsConnect = intent.getBooleanExtra("connected", false);
			}
		};
		// The state is a sticky broadcast, so the current one comes back at once.
		Intent sticky = mContext.registerReceiver(mUsbReceiver, new IntentFilter(ACTION_USB_STATE));
		if (sticky != null) {
			mIsConnect = sticky.getBooleanExtra("connected", false);
		}
	}

	public void stopProtect() {
		if (mUsbReceiver != null) {
			mContext.unregisterReceiver(mUsbReceiver);
			mUsbReceiver = null;
		}
		mIsConnect = false;
	}

	public boolean isUSBConnect() {
		if (mIsConnect) {
			return true;
		}
		return mIsDebugCheck
				&& Settings.Global.getInt(mContext.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1;
	}
}
