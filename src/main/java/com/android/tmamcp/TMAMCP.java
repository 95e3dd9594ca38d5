package com.android.tmamcp;

import android.app.Activity;
import android.content.Context;

import com.dalvilia.common.util.NetworkUtil;
import com.dalvilia.mcm.define.TMCMDefine;
import com.dalvilia.mcm.module.TMCMCore;

import java.util.Locale;

/**
 * Wraps a TMCMCore, forwarding protection setup, lifecycle and Wi-Fi option calls to it. The
 * initProtect overloads all funnel into the five-argument form. That form replaces the core and
 * stores the Context that isNetworkMode reads. Some core return values are rewritten to 0: 1 from
 * initProtect, 2 from setProtect and 3 from start. Every other code passes through unchanged.
 */
public class TMAMCP implements TMCMDefine {

	private TMCMCore mTMCMCore = new TMCMCore();
	private Context  mContext;
	
	public int initProtect(Context cx) {
		return initProtect(cx, false);
	}

	public int initProtect(Context cx, String key) {
		return initProtect(cx, false, key);
	}

	public int initProtect(Context cx, boolean useLogoImage) {
		return initProtect(cx, useLogoImage, null);
	}

	public int initProtect(Context cx, boolean useLogoImage, String key) {
		// Takes the first two characters of the default locale string as the locale, e.g. "ko_KR" gives
		// "ko".
		String locale = Locale.getDefault().toString().substring(0, 2);
		// A default locale whose string is shorter than two characters makes the substring above
		// throw StringIndexOutOfBoundsException before this call.
		return initProtect(cx, locale, null, key, useLogoImage);
	}

	public int initProtect(Context cx, String locale, String homeDirectory,
			boolean useLogoImage) {
		return initProtect(cx, locale, homeDirectory, null, useLogoImage);
	}

	public int initProtect(Context cx, String locale, String homeDirectory,
			String key, boolean useLogoImage) {
	    // A new core replaces the old one on every init, so anything set on the previous core,
	    // such as a logo path, is lost.
	    mTMCMCore = new TMCMCore();
		mContext = cx;
		int nReturn = mTMCMCore.initProtect(cx, locale, homeDirectory, key, useLogoImage);
		// Only the value 1 is remapped; any other init result, including 0, is returned as the
		// core gave it.
		if (1 == nReturn){
			nReturn = 0;
		}
		return nReturn;
	}
	
	public void setLogoImagePath(String path){
		mTMCMCore.setLogoImagePath(path);
	}

	public int setProtect(int nProtectType) {
		int nReturn = mTMCMCore.setProtect(nProtectType);
		// Each setProtect overload rewrites only 2 to 0 and passes every other value through.
		if (2 == nReturn){
			nReturn = 0;
		}
		return nReturn;
	}

	public int setProtect(String param, boolean isRecovery) {
		int nReturn = mTMCMCore.setProtect(param, isRecovery);
		if (2 == nReturn){
			nReturn = 0;
		}
		return nReturn;
	}

	public int start(Context cx) {
		int nReturn = mTMCMCore.start(cx);
		if( 3 == nReturn){
			nReturn = 0;
		}
		return nReturn;
	}
	
	public int setAllowPasswordWiFi(){
		// The option pair 10 with 200 is passed unchanged. setAllowSpecialWiFi uses 10 with 201
		// plus the network names.
		return mTMCMCore.setProtectOption(10, 200);
	}
	
	public int setAllowSpecialWiFi(String ssid){
		// Passes a null bssid, so only the SSID reaches the core.
		return setAllowSpecialWiFi(ssid, null);
	}
	
	
	public int setAllowSpecialWiFi(String ssid, String bssid){
		return mTMCMCore.setProtectOption(10, 201, ssid, bssid);
	}
	
	public String getTopActivityClassName(){
		return mTMCMCore.getTopActivityClassName();
	}
	
	public void pause(){
		mTMCMCore.pause();
	}
		
	public void resume(Activity activity){
		mTMCMCore.resume(activity);
	}
	
	public void checkProtect(){
		mTMCMCore.checkProtect();
	}

	/**
	 * 네트워크 상태를 리턴한다. 비행기 모드시 200 리턴한다.
	 * context가 없으면 -100, 모바일 202, Wi-Fi 201, 그 외 0 리턴한다.
	 * 
	 * @return (int)
	 */
	public int isNetworkMode() {

		// mContext is set only by initProtect, so this is -100 until that has run.
		if (mContext == null)
			return -100;

		// 리턴 변수
		int nNetworkInfoReturn = 0;

		// 네트워크 상태 클래스
		NetworkUtil nw = new NetworkUtil(mContext);

		// The checks run in order mobile, then Wi-Fi, then no network. If mobile and Wi-Fi both
		// report enabled, 202 wins.
		if (nw.isMobileEnable())
			nNetworkInfoReturn = 202;
		else if (nw.isWiFiEnable())
			nNetworkInfoReturn = 201;
		else if (!nw.isNetworkEnable())
			nNetworkInfoReturn = 200;

		return nNetworkInfoReturn;
	}
	
	public void finalProtect(){
		mTMCMCore.finalProtect();
	}
}
