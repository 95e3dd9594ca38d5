/*
 * Answers connectivity questions through one ConnectivityManager fetched at construction. Each
 * check queries it again on every call, so results follow network changes.
 */
package com.dalvilia.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 네트워크 연결 상태 확인
 */
public class NetworkUtil {
	private ConnectivityManager mConnMgr;

	public NetworkUtil(Context context) {
		mConnMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/** 활성 네트워크의 종류 (ConnectivityManager.TYPE_*), 없으면 -1 */
	public int getNetworkType() {
		NetworkInfo info = mConnMgr.getActiveNetworkInfo();
		// Without an active network the result is -1, and the type is still logged.
		int type = (info != null) ? info.getType() : -1;
		LogMsg.d("network type : " + type);
		return type;
	}

	public boolean isNetworkEnable() {
		NetworkInfo info = mConnMgr.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public boolean isWiFiEnable() {
		return isConnected(ConnectivityManager.TYPE_WIFI);
	}

	public boolean isMobileEnable() {
		return isConnected(ConnectivityManager.TYPE_MOBILE);
	}

	/** 테더링에 쓰이는 모바일 DUN 연결 여부 */
	public boolean isMobileDUNEnable() {
		return isConnected(ConnectivityManager.TYPE_MOBILE_DUN);
	}

	private boolean isConnected(int type) {
		// The per-type query can report a connected network that is not the active one, so Wi-Fi
		// and mobile can both be true. A type the device lacks gives null, which counts as not
		// connected.
		NetworkInfo info = mConnMgr.getNetworkInfo(type);
		return info != null && info.isConnected();
	}
}
