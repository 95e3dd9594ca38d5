/*
 * A background thread checks once a second whether any recording is active and reports each change
 * through updateStatus with code "A017". When the volume-zero flag is set, the music volume is
 * saved and muted while recording and restored afterwards. Start and resume launch the thread, and
 * stop interrupts it.
 */
package com.dalvilia.mcm.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

/**
 * 녹음 Protect Module
 *  - 마이크 확인 쓰레드가 다른 녹음 중인지 확인하고, 설정 시 녹음 동안 미디어 볼륨을 0 으로 둠
 */
class TMCMAudioRecord extends TMCMModule {

	private static final long CHECK_INTERVAL = 1000;

	private final AudioManager mAudioManager;
	private boolean mIsVolumZero = false;
	private int mSavedVolume = -1;
	private Thread mCheckMicThread = null;

	protected TMCMAudioRecord(Context context, TMCMCore core, Callback callback, boolean isLogSendFlag) {
		super(17, context, core, callback, isLogSendFlag);
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	void setAudioVolumZeroFlag(boolean set) {
		mIsVolumZero = set;
	}

	@Override
	protected void startProtect() {
		super.startProtect();
		startCheckMicThread();
	}

	@Override
	protected void resumeProtect() {
		startCheckMicThread();
	}

	@Override
	protected void stopProtect() {
		stopCheckMicThread();
		super.stopProtect();
	}

	private synchronized void startCheckMicThread() {
		// The null check prevents a second thread on repeated start or resume. When mVersion is
		// below N, no thread is made and this module never updates its status.
		if (mCheckMicThread != null || mVersion < Build.VERSION_CODES.N)
			return;
		mCheckMicThread = new Thread() {
			@Override
			public void run() {
				while (!isInterrupted()) {
					checkMic();
					try {
						Thread.sleep(CHECK_INTERVAL);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		};
		mCheckMicThread.start();
	}

	/**
	 * The interrupt ends the loop either at the next check or by waking the sleep. Clearing the
	 * field lets a later start create a new thread.
	 */
	synchronized void stopCheckMicThread() {
		if (mCheckMicThread != null)
			mCheckMicThread.interrupt();
		mCheckMicThread = null;
	}

	@SuppressLint("NewApi")
	private void checkMic() {
		boolean recording = !mAudioManager.getActiveRecordingConfigurations().isEmpty();
		// Only a change from the last status goes further, so the volume is saved once per
		// recording, not every second.
		if (recording == mStatus)
			return;
		if (mIsVolumZero && recording) {
			mSavedVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		} else if (!recording && mSavedVolume >= 0) {
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mSavedVolume, 0);
			mSavedVolume = -1;
		}
		updateStatus(recording, "A017");
	}
}
