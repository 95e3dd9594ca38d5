package com.dalvilia.tmas.common;

import android.content.Context;

import com.dalvilia.common.util.DeviceUtil;

/**
 * Device details for TMAS (SDK level, model, OS version, Wi-Fi MAC), read by DeviceUtil.
 */
public class TMASDeviceUtil extends DeviceUtil {

	public TMASDeviceUtil(Context context) {
		super(context);
	}
}
