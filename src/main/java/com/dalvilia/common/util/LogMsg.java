/*
 * Each method forwards one message to the matching android.util.Log level under the fixed tag, so
 * callers pass only the text.
 */
package com.dalvilia.common.util;

import android.util.Log;

/**
 * 공통 로그 출력 (Dalvilia 모듈 공용 태그)
 */
public class LogMsg {
	private static final String TAG = "DALVILIA";

	public static void d(String msg) { Log.d(TAG, msg); }

	public static void i(String msg) { Log.i(TAG, msg); }

	public static void w(String msg) { Log.w(TAG, msg); }

	public static void e(String msg) { Log.e(TAG, msg); }
}
