/*
 * Formats epoch times as local date strings and compares them: one check compares the yyyy-MM-dd
 * strings of two instants, and another compares a stored timeout date against today. It also reads
 * whether automatic network time is switched on. Each call creates its own SimpleDateFormat, so no
 * formatter is shared.
 */
package com.dalvilia.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {
	private String mTimeOutDate;
	private Context mContext;
	
	public TimeUtil(Context ctxt) {
		mContext = ctxt;
		mTimeOutDate = null;
	}
	
	private void setTimeOutDate(String timeOut_prd){
		mTimeOutDate = timeOut_prd;
	}
	
	/**
	 * Returns false while mTimeOutDate is null; otherwise it returns true only when the stored
	 * date sorts before today. yyyy-MM-dd strings sort in date order, so a timeout date equal to
	 * today is not yet timed out.
	 */
	public boolean isTimeOut() {
		boolean b = false;
		
		if(mTimeOutDate != null) {
			String currDate = getCurrentDate();
			if(mTimeOutDate.compareToIgnoreCase(currDate) < 0) {
				b = true;
			}
			else {
				b = false;
			}
		}
		
		return b;
	}
	
	public String getTimeOutDate() {
		return mTimeOutDate;
	}
	
	public long getCurrentTimeMillis(){
		return System.currentTimeMillis();
	}

	/**
	 * Formats in the default time zone, so whether two instants count as the same date in
	 * isSameDate depends on that zone.
	 */
	public static String changeDate(long time){
		Date dateFormat = new Date(time);
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		return sdf1.format(dateFormat);
	}

	public boolean isSameDate(long date1, long date2) {
		String newdate1 = changeDate(date1);
		String newdate2 = changeDate(date2);

		LogMsg.w("date1: " + newdate1);
		LogMsg.w("date2: " + newdate2);

		return newdate1.equals(newdate2);
	}

	public String getCurrentTime(){
		Date dateFormat = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String strCurrentTime = sdf1.format(dateFormat);
		LogMsg.d("CurrentTime-> "+strCurrentTime);
		return strCurrentTime;
	}
	
	public String getCurrentDate(){
		Date dateFormat = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		String strCurrentTime = sdf1.format(dateFormat);
		LogMsg.d("CurrentDate-> "+strCurrentTime);
		return strCurrentTime;
	}
	
	public boolean isAutoTime(){
		boolean bIsAutoTime = false;
		try {
			// A missing setting throws SettingNotFoundException, which is caught, and the result
			// stays false; only the value 1 counts as automatic.
			int mode = Settings.System.getInt(mContext.getContentResolver(), Settings.System.AUTO_TIME);
			if (mode == 1) {		 
				bIsAutoTime = true;	
			} 
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		} catch(Exception ex) {
			ex.printStackTrace();
		}

		return bIsAutoTime;
	}

}
