/*
 * Polls every two seconds on the main thread for any of a list of running processes and reports
 * through updateStatus. The default constructor supplies the capture-app list and its log code,
 * while the second constructor lets a subclass give its own type, names and code.
 */
package com.dalvilia.mcm.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Process Protect Module
 *  - 화면 캡쳐/녹화 앱 프로세스가 실행 중인지 주기적으로 확인
 */
class TMCMProcess extends TMCMModule {

	private static final String[] CAPTURE_APPS = { "com.hecorat.screenrecorder.free", "com.duapps.recorder",
			"com.kimcy929.screenrecorder", "com.rsupport.mvagent", "com.mobzapp.screenstream.trial" };
	private static final long CHECK_INTERVAL = 2000;

	private final String[] mProcessNames;
	private final String mLogCode;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Posts itself again after each check, so polling continues until stopProtect removes it.
	 */
	private final Runnable mCheck = new Runnable() {
		@Override
		public void run() {
			updateStatus(105 == checkProcess(), mLogCode);
			mHandler.postDelayed(this, CHECK_INTERVAL);
		}
	};

	protected TMCMProcess(Context context, TMCMCore core, Callback callback, boolean isLogSendFlag) {
		this(12, context, core, callback, isLogSendFlag, CAPTURE_APPS, "A012");
	}

	protected TMCMProcess(int type, Context context, TMCMCore core, Callback callback, boolean isLogSendFlag,
			String[] processNames, String logCode) {
		super(type, context, core, callback, isLogSendFlag);
		mProcessNames = processNames;
		mLogCode = logCode;
	}

	@Override
	protected void startProtect() {
		super.startProtect();
		mStatus = (105 == checkProcess());
		// The first poll is delayed; the immediate check above sets the starting state without
		// logging.
		mHandler.postDelayed(mCheck, CHECK_INTERVAL);
	}

	@Override
	protected void stopProtect() {
		// Removing the callback first ends the loop, since a poll left queued would keep
		// rescheduling itself.
		mHandler.removeCallbacks(mCheck);
		super.stopProtect();
	}

	/** 대상 프로세스가 실행 중이면 105, 아니면 0 */
	protected int checkProcess() {
		return isRunning(mProcessNames) ? 105 : 0;
	}
}
