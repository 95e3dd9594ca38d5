/*
 * Maps the active network to a status code. The request classes in this library skip their request
 * when it returns 200.
 */
package com.android.tmamcontrol.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 네트워크 상태: 200 연결 없음(비행기 모드 포함), 201 Wi-Fi, 202 모바일, 그 외 연결 0.
 */
public class TMAMNetworkControl {

	public static int isNetworkMode(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();

		// A null manager, no active network, or one that is not yet connected all give 200.
		if (info == null || !info.isConnected()) {
			return 200;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 201;
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return 202;
		}
		// Any other connected type, such as Ethernet, gives 0.
		return 0;
	}
}
