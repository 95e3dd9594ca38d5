/*
 * Reports whether the GPS location provider is enabled. It reads the provider at start and again
 * on each providers-changed broadcast, ignoring what the broadcast carries and querying the
 * provider afresh.
 */
package com.dalvilia.mcm.module;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

/**
 * GPS Protect Module
 *  - GPS 위치 제공자가 켜져 있으면 감지
 */
class TMCMGps extends TMCMModule {

	private final LocationManager mLocationManager;

	protected TMCMGps(Context context, TMCMCore core, Callback callback, boolean isLogSendFlag) {
		super(11, context, core, callback, isLogSendFlag);
		// Fetched once here so that startProtect and onChange share the same manager.
		mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	protected void startProtect() {
		super.startProtect();
		mStatus = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
		watch(new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
	}

	@Override
	protected void onChange(Intent intent) {
		updateStatus(mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER), "A011");
	}
}
