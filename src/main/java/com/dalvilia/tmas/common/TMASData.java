package com.dalvilia.tmas.common;

import com.dalvilia.common.util.TimeUtil;

/**
 * Values TMASCore.init shares with the rest of TMAS (server domain, user, company, GCM sender,
 * version). They are static, so they hold for every TMASCore of the process.
 */
public class TMASData {

	public static String mStrDomainURL = null;
	public static String mStrUserID = null;
	public static String mStrCompany = null;
	public static String mStrSenderID = null;
	public static int mVer = 0;
	public static boolean mIsGCM = false;

	/**
	 * @return true when the library's time limit (the one TimeUtil keeps) has passed
	 */
	public static boolean checkTimeOut() {
		return new TimeUtil(null).isTimeOut();
	}
}
