/*
 * Base for protect modules: it holds the detection state, the single broadcast receiver that a
 * module registers through watch, and the callback and core used to report. A subclass sets
 * mStatus in startProtect, then calls updateStatus on each reading; updateStatus stores the new
 * state, logs detections and notifies the callback. stopProtect unregisters the receiver and
 * clears the state, and package and process lookups are shared helpers.
 */
package com.dalvilia.mcm.module;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Arrays;
import java.util.List;

/**
 * TMCM 보호 모듈 공통
 *
 */
abstract class TMCMModule {

	/** 모듈이 감지 상태를 알리는 콜백 */
	interface Callback {
		void noticeProtect(int type, boolean status, String errorMsg, String orgData, String appData,
				String runInfoData, long uTime);
	}

	private final int mType;
	protected Context mContext;
	protected TMCMCore mTMCMCore;
	protected Callback mCallback;
	protected boolean mStatus = false;	// 감지 상태
	protected boolean isLogSendFlag;	// 로그 전송 여부
	protected int mVersion = Build.VERSION.SDK_INT;

	/**
	 * Non-null means watch has registered a receiver that stopProtect has not yet removed; a
	 * module holds at most one.
	 */
	private BroadcastReceiver mReceiver = null;

	protected TMCMModule(int type, Context context, TMCMCore core, Callback callback, boolean isLogSendFlag) {
		mType = type;
		mContext = context;
		mTMCMCore = core;
		mCallback = callback;
		this.isLogSendFlag = isLogSendFlag;
	}

	protected void startProtect() {
	}

	protected void stopProtect() {
		// The null check lets stopProtect run when watch was never called, or run twice, without
		// unregistering twice.
		if (mReceiver != null)
			mContext.unregisterReceiver(mReceiver);
		mReceiver = null;
		// A restarted module starts from false until its startProtect reads the state again.
		mStatus = false;
	}

	protected void pauseProtect() {
	}

	protected void resumeProtect() {
	}

	protected boolean checkStatus() {
		return mStatus;
	}

	protected int getType() {
		return mType;
	}

	protected void noticeProtect() {
		// The four string fields are always null from this method, and the time is the moment of
		// the notice in milliseconds.
		mCallback.noticeProtect(mType, mStatus, null, null, null, null, System.currentTimeMillis());
	}

	protected int putEventLog(String code) {
		return mTMCMCore.putEventLog(code);
	}

	/** 감지 상태가 바뀌면 알림 (감지 시 로그 전송 설정에 따라 최대 3회 전송) */
	protected void updateStatus(boolean status, String logCode) {
		// An unchanged state returns here, before anything is logged or notified.
		if (status == mStatus)
			return;
		mStatus = status;
		if (status && isLogSendFlag) {
			// putEventLog is retried while it returns non-zero, with at most three calls. With
			// results -1, -1, 0 it stops after the third call; after three failures count reaches
			// 3, which ends the loop before a fourth call. A change to false notifies but never
			// logs.
			for (int count = 0; count < 3 && putEventLog(logCode) != 0; count++)
				;
		}
		noticeProtect();
	}

	/** 보호 중 주어진 브로드캐스트를 onChange 로 받는다. 마지막 sticky 인텐트를 돌려준다. */
	protected Intent watch(IntentFilter filter) {
		// A second call returns null without registering anything, so only the filter from a
		// module's first call is watched.
		if (mReceiver != null)
			return null;
		mReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onChange(intent);
			}
		};
		// registerReceiver returns the latest sticky broadcast that matches the filter, or null if
		// there is none, which gives subclasses the state at start.
		return mContext.registerReceiver(mReceiver, filter);
	}

	protected void onChange(Intent intent) {
	}

	/**
	 * Stops at the first installed name; with no names, or with none installed, it returns false.
	 */
	protected boolean isInstalled(String... packageNames) {
		PackageManager pm = mContext.getPackageManager();
		for (String name : packageNames) {
			try {
				pm.getPackageInfo(name, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return false;
	}

	protected boolean isRunning(String... processNames) {
		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
		List<String> names = Arrays.asList(processNames);
		if (procs != null) {
			for (ActivityManager.RunningAppProcessInfo proc : procs) {
				// Only the part before any colon is compared, so a process named "pkg:remote"
				// matches "pkg". A null process list gives false.
				if (names.contains(proc.processName.split(":")[0]))
					return true;
			}
		}
		return false;
	}
}
