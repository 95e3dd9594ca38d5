/*
 * Plain holder for one event. Its fields are public and set directly, and default to 0 or null.
 */
package com.android.tmamcontrol.common;

/**
 * One queued event of TMAMLogInsert.
 */
public class TMAMLogData {
	public int mLogEvent = 0;
	public String mStrProcessName = null;
	public String mStrPackageName = null;
	public String mStrVersionName = null;
	public String mStrVersionCode = null;
	public String mStrTime = null;
}
