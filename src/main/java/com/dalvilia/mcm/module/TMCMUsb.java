/*
 * Tracks whether a USB connection is present while protection is on, and reports each change of
 * mStatus through noticeProtect, with an event log on connect. Two receivers feed one decision
 * method: ConnectBroadcastReceiver turns USB broadcasts into a connected flag, and HDMIReceiver
 * records HDMI plug state, which suppresses USB connects while plugged. saveAndNoticeUsbProtect
 * keeps the last USB answer in mCurrConn so the HDMI receiver can replay it when HDMI is
 * unplugged. startProtect registers both receivers and, on HONEYCOMB_MR1 or later, seeds the state
 * from devices already attached.
 */
package com.dalvilia.mcm.module;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;

import com.dalvilia.common.util.LogMsg;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * USB Protect Module
 *
 */
class TMCMUsb extends TMCMModule {

	private BroadcastReceiver mConnReceiver = null;
	private BroadcastReceiver mHDMIReceiver = null;
	private final IntentFilter mIntentFilter = new IntentFilter();
	private final IntentFilter mHDMIIntentFilter = new IntentFilter();

	private boolean mIsBattery = false;
	private boolean mIsHDMI = false;
	/**
	 * Last connected value given by the USB path, kept even while HDMI suppresses it.
	 */
	private boolean mCurrConn = false;

	private ArrayList<String> mUSBAction = null;

	protected TMCMUsb(Context context, TMCMCore core, Callback callback, boolean isLogSendFlag) {
		super(5, context, core, callback, isLogSendFlag);
		// Must run before the loop below, which iterates mUSBAction and would fail while it is
		// null.
		registerUsbAction();

		mHDMIIntentFilter.addAction(HDMIReceiver.HDMIINTENT);
		
		// 보호할 Action 등록
		for(String action : mUSBAction)
			mIntentFilter.addAction(action);
	}

	//*********************************************************************************************
	//*	메소드 Override
	//*	 - startProtect()
	//*	 - stopProtect()
	//*********************************************************************************************
	@Override
	protected void startProtect() {
		super.startProtect();

		// Both receivers are created and registered together, so the null test on mConnReceiver
		// stands for both.
		if(mConnReceiver == null)
		{
			mConnReceiver = new ConnectBroadcastReceiver();
			mHDMIReceiver = new HDMIReceiver();
			mContext.registerReceiver(mHDMIReceiver, mHDMIIntentFilter);
			mContext.registerReceiver(mConnReceiver, mIntentFilter);
		}
		
		if(mVersion >= Build.VERSION_CODES.HONEYCOMB_MR1)
		{
			LogMsg.d("CALL ### 1 ###\nstartUsbProtect");
			// Checks attached devices at once, so a device connected before protection started is
			// reported without waiting for a broadcast.
			saveAndNoticeUsbProtect(isAttachedUsb());
		}
	}

	@Override
	protected void stopProtect() {
		if(mConnReceiver!=null)
			mContext.unregisterReceiver(mConnReceiver);
		if(mHDMIReceiver!=null)
			mContext.unregisterReceiver(mHDMIReceiver);

		mConnReceiver = null;
		mHDMIReceiver = null;

		super.stopProtect();
	}

	//*********************************************************************************************
	//*	Private 메소드
	//*	 - isAttachedUsb()
	//*	 - noticeUsbProtect(boolean conn)
	//*	 - saveAndNoticeUsbProtect(boolean conn)
	//*	 - registerUsbAction()
	//*********************************************************************************************

	@SuppressLint("NewApi")
	private boolean isAttachedUsb()
	{
		if(mVersion >= Build.VERSION_CODES.HONEYCOMB_MR1)
		{
			UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE); 

			HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();

			// device 리스트 검색
			if(deviceList != null)
			{
				LogMsg.d("USB deviceList size<" + deviceList.size() + ">" );

				// Returns true on the first interface of mass storage class on any device; hub
				// interfaces are only logged, since break leaves the switch and the scan
				// continues.
				for(UsbDevice device : deviceList.values()){
					for(int idx=0,curr=0;idx<device.getInterfaceCount();idx++){
						UsbInterface inf = device.getInterface(idx);
						curr = inf.getInterfaceClass();
						LogMsg.d("<<" + curr + ">>\n" + inf.toString());
						switch(curr){
						case UsbConstants.USB_CLASS_MASS_STORAGE: 
							LogMsg.d("<<" + curr + ">>\n" + inf.toString());
							return true;
						case UsbConstants.USB_CLASS_HUB:
							LogMsg.d("<<" + curr + ">>\n" + inf.toString());
							break;
						}
					}
				}
			}

			LogMsg.d("acceList:" + usbManager.getAccessoryList());
		}
		// Also the result below HONEYCOMB_MR1, where no scan is made.
		return false;
	}

	private void noticeUsbProtect(boolean conn)
	{
		// HDMI가 연결된 동안에는 USB 연결을 보호 대상으로 처리하지 않음
		if(mIsHDMI && conn)
			return;

		LogMsg.d("status->" + mStatus + ", conn->" + conn + ", isLogSendFlag : " + isLogSendFlag);

		// Edge-triggered: connect only from false and disconnect only from true, so a repeated
		// value changes nothing. While HDMI is plugged a true value returned early above, but a
		// false one still clears the state.
		if(conn && !mStatus)
		{
			LogMsg.d("@@@ USB Connect @@@ " + debugCurAction);
			mStatus = true;

			noticeProtect();

			// Up to three attempts, stopping at a 0 return or at the first exception.
			if( isLogSendFlag ) {	//	로그 전송 설정에 따라 체크하여 처리
				for( int count = 0; count < 3; count++) {
					try {
						if(mTMCMCore.putEventLog("A005") == 0)
							break;
					} catch(Exception e) {
						e.printStackTrace();
						break;
					}
				}
			}
		}

		if(!conn && mStatus)
		{
			LogMsg.d("@@@ USB Disconnect @@@ " + debugCurAction);
			mStatus = false;

			noticeProtect();
		}
	}

	private void saveAndNoticeUsbProtect(boolean conn)
	{
		// Saved before the HDMI test inside noticeUsbProtect, so a connect ignored during HDMI is
		// still remembered.
		mCurrConn = conn;
		noticeUsbProtect(conn);
	}

	private void registerUsbAction() {
		// USB 보호를 위한 Action을 등록한다.
		mUSBAction = new ArrayList<String>();
		// Of these four strings only the lowercase USB_STATE one is matched in onReceive; the
		// others reach saveAndNoticeUsbProtect with the current mStatus.
		mUSBAction.add("android.hardware.Usb.ACTION_USB_STATE");
		mUSBAction.add("android.hardware.Usb.ACTION_USB_CONNECTED");
		mUSBAction.add("android.hardware.Usb.ACTION_USB_DISCONNECTED");
		mUSBAction.add("android.hardware.usb.action.USB_STATE");
	}
	//*********************************************************************************************
	//*	Callback 등록
	//*	 - ConnectBroadcastReceiver extends BroadcastReceiver
	//*	 - onReceive(Context context, Intent intent)
	//*********************************************************************************************

	// HDMI 연결 상태를 감시하는 리시버
	private class HDMIReceiver extends BroadcastReceiver {
		private static final String HDMIINTENT = "android.intent.action.HDMI_PLUGGED";
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// The state extra defaults to false, so an intent without it counts as unplugged and
			// replays mCurrConn.
			if(action.equals(HDMIINTENT))
			{
				// HDMI 연결시 true, 해제시 false
				mIsHDMI = intent.getBooleanExtra("state", false);

				// HDMI 연결 상태가 되면 보호 상태를 해제하고,
				// HDMI 해제 상태가 되면 현재 USB 연결 상태로 다시 판단함.
				if(mIsHDMI && mStatus)
					noticeUsbProtect(false);
				else if(!mIsHDMI)
					noticeUsbProtect(mCurrConn);
			}
		}
	}

	/**
	 * Last USB action seen, kept only for the log lines in noticeUsbProtect.
	 */
	private String debugCurAction = "";
	private class ConnectBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Starts from the current status, so any action other than USB_STATE leaves the state
			// as it was, though mCurrConn is still overwritten with it.
			boolean isConnected = mStatus;
			String action = intent.getAction();

			LogMsg.d("USB Action\n@@ " + action );
			debugCurAction = action;

			if(action.equalsIgnoreCase("android.hardware.usb.action.USB_STATE"))
			{
				Bundle extras = intent.getExtras();
				LogMsg.i("--> " + extras.getBoolean("connected"));
				if(extras.getBoolean("connected")){
					LogMsg.d("CALL ### 3 ### (connected)\n" + action);
					isConnected = true;
				}
				else{
					LogMsg.d("CALL ### 3 ### (disconnected)\n" + action);
					// A disconnected report falls back to scanning attached devices, so an
					// attached mass storage device keeps the connection standing.
					isConnected = isAttachedUsb();
				}
			}
			
			saveAndNoticeUsbProtect(isConnected);
		}
	}
}
