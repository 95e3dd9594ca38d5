/*
 * Watches connectivity broadcasts while protection is on and flips mStatus when mobile DUN
 * tethering turns on or off, calling noticeProtect on each change. startProtect registers the
 * receiver once and stopProtect unregisters it before calling the base class, so the pair can be
 * repeated. Only the transition into the tethered state writes an event log.
 */
package com.dalvilia.mcm.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dalvilia.common.util.LogMsg;
import com.dalvilia.common.util.NetworkUtil;

/**
 * WiFi Tethering Protect Module
 *
 */
class TMCMTethering extends TMCMModule {

	private BroadcastReceiver mConnReceiver = null;
	private final IntentFilter mIntentFilter = new IntentFilter();


	protected TMCMTethering(Context context, TMCMCore core, Callback callback, boolean isLogSendFlag) {
		super(9, context, core, callback, isLogSendFlag);
		// Only the connectivity change action is filtered; onReceive still checks the action
		// before acting.
		mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	}
	//*********************************************************************************************
	//*	메소드 Override
	//*	 - startProtect()
	//*	 - stopProtect()
	//*********************************************************************************************
	@Override
	protected void startProtect() {
		super.startProtect();

		// The null guard keeps a second startProtect from registering a second receiver.
		if(mConnReceiver == null)
		{
			mConnReceiver = new ConnectBroadcastReceiver();
			mContext.registerReceiver(mConnReceiver, mIntentFilter);
		}
	}

	@Override
	protected void stopProtect() {
		if(mConnReceiver!=null)
			mContext.unregisterReceiver(mConnReceiver);

		// Cleared so a later startProtect registers a fresh receiver.
		mConnReceiver = null;

		super.stopProtect();
	}

	//*********************************************************************************************
	//*	Callback 등록
	//*	 - ConnectBroadcastReceiver extends BroadcastReceiver
	//*	 - onReceive(Context context, Intent intent)
	//*********************************************************************************************
	private class ConnectBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION))
			{
				NetworkUtil net = new NetworkUtil(mContext);
				LogMsg.e("%%%%%% Connection Changed %%%%%");
				net.getNetworkType();

				// Edge-triggered: each branch needs mStatus on the opposite side, so repeated
				// broadcasts with unchanged tethering state notify nothing.
				if(!mStatus && net.isMobileDUNEnable())
				{
					LogMsg.w("@@@ Tethering Connect @@@");
					mStatus = true;
					noticeProtect();

					// Up to three attempts to log, ending on a 0 return or on the first exception.
					if( isLogSendFlag ) {	//	로그 전송 설정에 따라 체크하여 처리
						for( int count = 0; count < 3; count++) {
							try {
								if(mTMCMCore.putEventLog("A009") == 0)
									break;
							} catch(Exception e) {
								e.printStackTrace();
								break;
							}
						}
					}
				}
				else if(mStatus && !net.isMobileDUNEnable())
				{
					LogMsg.w("@@@ Tethering Disconnect @@@");
					mStatus = false;
					noticeProtect();
				}
			}
		}
	}
}
