package com.dalvilia.mcm.module;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.dalvilia.common.util.LogMsg;
import com.dalvilia.common.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * WiFi Protect Module
 *
 */
class TMCMWiFi extends TMCMModule {

	private BroadcastReceiver mConnReceiver = null;
	private final IntentFilter mIntentFilter = new IntentFilter();
	private WifiManager mWifiMgr = null;

	// 보호 예외 Wi-Fi SSID를 관리하기 위한 리스트 변수
	private ArrayList<WiFiInfo> mWiFiInfo;

	// 비밀번호가 설정된 Wi-Fi만 보호 예외로 허용할지 여부
	private boolean				mWiFiPwd;

	protected TMCMWiFi(Context context, TMCMCore core, Callback callback, boolean isLogSendFlag) {
		super(10, context, core, callback, isLogSendFlag);
		mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		mWifiMgr = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
		mWiFiInfo = null;
		mWiFiPwd = false;
	}

	//*********************************************************************************************
	//*	WiFi 보호 예외 설정 공통
	//*	 - setProtectOption(int option)
	//*	 - setProtectOption(int option, String value)
	//*	 - setProtectOption(int option, String value, String macAddress)
	//*********************************************************************************************

	/**
	 * 모듈 동작 속성을 주어진 값으로 설정한다.
	 *
	 * @param	option 설정할 속성 값
	 *
	 * @return		정상적으로 설정된 경우 0 아니면 오류값
	 */
	protected int setProtectOption(int option) {
		if(200 == option){
			mWiFiPwd = true;
			return 0;
		}
		else
			return -300;
	}

	/**
	 * 모듈 동작 속성을 주어진 값으로 설정한다.
	 *
	 * @param	option 설정할 속성
	 * @param	value 설정할 속성 값
	 * 
	 * @return		정상적으로 설정된 경우 0 아니면 오류값
	 */
	protected int setProtectOption(int option, String value) {
		if(201 == option){
			return setProtectOption(option, value, null);
		}
		else
			return -300;
	}

	/**
	 * WiFi SSID를 설정한다.
	 *
	 * @param	option 설정할 속성
	 * @param	ssid 설정할 SSID
	 * @param	macAddr 설정할 MAC 주소
	 * 
	 * @return		정상적으로 설정된 경우 0 아니면 오류값
	 */
	protected int setProtectOption(int option, String ssid, String macAddr) {

		if(201 == option && ssid != null && ssid.length() > 0)
		{
			addWiFiInfo(ssid, macAddr);
			return 0;
		}
		else
			return -300;
	}

	//*********************************************************************************************
	//*	메소드 Override
	//*	 - startProtect()
	//*	 - stopProtect()
	//*********************************************************************************************
	@Override
	protected void startProtect() {
		super.startProtect();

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

		mConnReceiver = null;

		removeWiFiInfo();

		super.stopProtect();
	}

	//*********************************************************************************************
	//*	Private 메소드
	//*	 - checkWiFiCondition()
	//*	 - hasPassword(String ssid)
	//*	 - hasWiFiInfoList(String ssid, String macAddress)
	//*	 - addWiFiInfo(String ssid, String macAddress)
	//*	 - removeWiFiInfo()
	//*********************************************************************************************
	private boolean checkWiFiCondition()
	{
		WifiInfo info = mWifiMgr.getConnectionInfo();
		String ssid = info.getSSID();
		String macAdd = info.getBSSID();

		LogMsg.d("WiFi SSID: [" + ssid + "]");
		LogMsg.d("WiFi MAC Address: [" + macAdd + "]");

		boolean isPwd = mWiFiPwd;
		boolean isAddr = (mWiFiInfo != null && mWiFiInfo.size() > 0)?true:false;

		if(isPwd && !isAddr)
			return hasPassword(ssid);

		else if(!isPwd && isAddr)
			return hasWiFiInfoList(ssid, macAdd);

		else if(isPwd && isAddr)
			return (hasPassword(ssid) && hasWiFiInfoList(ssid, macAdd));

		return false;
	}


	private boolean hasPassword(String mSsid)
	{
		List<WifiConfiguration> wlist = mWifiMgr.getConfiguredNetworks();

		for(WifiConfiguration config : wlist)
		{
			if(config.SSID != null && config.SSID.equals(mSsid))
			{
				if(config.preSharedKey != null && config.preSharedKey.length() > 0)
					return true;
			}
		}

		return false;
	}


	private boolean hasWiFiInfoList(String mSsid, String mMacAddr)
	{
		for(WiFiInfo info : mWiFiInfo)
		{
			// info의 SSID는 쌍따옴표를 붙인 형태로 저장되어 있다.
			if(info.mSSID.equals(mSsid))
			{
				if(info.mMacAddress==null)
					return true;
				else if(info.mMacAddress.equals(mMacAddr))
					return true;
				else
					continue;
			}
		}

		return false;
	}

	private void addWiFiInfo(String ssid, String macAddr)
	{
		WiFiInfo info = new WiFiInfo(ssid, macAddr);
		if(mWiFiInfo == null) mWiFiInfo = new ArrayList<WiFiInfo>();
		mWiFiInfo.add(info);
	}

	private void removeWiFiInfo()
	{
		if(mWiFiInfo != null)
			mWiFiInfo.clear();
		mWiFiInfo = null;
	}

	//*********************************************************************************************
	//*	내부 클래스
	//*	 - WiFiInfo
	//*********************************************************************************************
	private class WiFiInfo
	{
		/**
		 * Wi-Fi SSID와 MacAddress를 저장하기 위한 구조체로 사용하도록 wrapper 클래스
		 */
		protected String mSSID;
		protected String mMacAddress;

		protected WiFiInfo(String ssid, String macAddr)
		{
			mSSID = "\"".concat(ssid).concat("\"");
			mMacAddress = macAddr;
		}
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

				if(!mStatus && net.isWiFiEnable() && !checkWiFiCondition())
				{
					LogMsg.i("status:" + mStatus + ", wifi:" + net.isWiFiEnable() + ", check:" + checkWiFiCondition());
					LogMsg.w("@@@ WiFi Connect @@@");
					mStatus = true;

					if( isLogSendFlag ) {	//	로그 전송 설정에 따라 체크하여 처리
						for( int count = 0; count < 3; count++) {
							try {
								if(mTMCMCore.putEventLog("A010") == 0)
									break;
							} catch(Exception e) {
								e.printStackTrace();
								break;
							}
						}
					}

					noticeProtect();
				}
				else if(mStatus && !net.isWiFiEnable())
				{
					LogMsg.i("status:" + mStatus + ", wifi:" + net.isWiFiEnable());
					LogMsg.w("@@@ WiFi Disconnect @@@");
					mStatus = false;
					noticeProtect();
				}
			}
		}
	}
}
