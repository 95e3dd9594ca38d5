package com.dalvilia.mcm.module;

import android.content.Context;

/**
 * Remote Protect Module
 *  - 원격 제어 앱 프로세스가 실행 중인지 주기적으로 확인
 */
class TMCMRemote extends TMCMProcess {

	private static final String[] REMOTE_APPS = { "com.teamviewer.quicksupport.market", "com.teamviewer.host.market",
			"com.anydesk.anydeskandroid", "com.splashtop.streamer.csrs" };

	protected TMCMRemote(Context context, TMCMCore core, Callback callback, boolean isLogSendFlag) {
		super(13, context, core, callback, isLogSendFlag, REMOTE_APPS, "A013");
	}
}
