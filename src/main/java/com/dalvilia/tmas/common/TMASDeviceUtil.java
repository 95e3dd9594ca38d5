package com.dalvilia.tmas.common;

import android.content.Context;
import android.os.Build;

import com.dalvilia.common.util.DeviceUtil;

/**
 * Device details for TMAS. The SDK level needs neither an instance nor a context; model, OS
 * version and Wi-Fi MAC are read by DeviceUtil from the context, on first use.
 */
public class TMASDeviceUtil {

	private final Context mContext;
	private DeviceUtil mDeviceUtil;

	public TMASDeviceUtil(Context context) {
		mContext = context;
	}

	public static int getOSSdkInt() {
		return Build.VERSION.SDK_INT;
	}

	private DeviceUtil deviceUtil() {
		if (mDeviceUtil == null) {
			mDeviceUtil = new DeviceUtil(mContext);
		}
		return mDeviceUtil;
	}

	public String getModelName() {
		return deviceUtil().getModelName();
	}

	public String getOSVersion() {
		return deviceUtil().getOSVersion();
	}

	public String getWifiMacAddress() {
		return deviceUtil().getWifiMacAddress();
	}
}
