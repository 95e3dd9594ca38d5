package com.android.tmamcontrol.reg;

import android.content.Context;

import com.android.tmamcontrol.common.TMAMData;
import com.android.tmamcontrol.common.TMAMMakeURL;
import com.android.tmamcontrol.common.TMAMParameter;
import com.android.tmamcontrol.device.TMAMNetworkControl;

/**
 * Makes one network request on a background thread, polls a volatile flag for up to about ten
 * seconds, and maps the response string to an int status. The worker thread and SetProduct share
 * mStrResult and mIsCheck. getResult returns the raw string, which is "NetWork" if SetProduct was
 * never called or timed out.
 */
public class TMAMStart {

	private Context mContext = null;
    private    volatile boolean mIsCheck = false;
	private volatile String mStrResult = "NetWork";

	public int SetProduct(Context cx) {
		int ret_value = 0;
		mContext = cx;
		// 네트워크 상태를 리턴한다. 비행기 모드시 204 리턴한다.
		if (TMAMNetworkControl.isNetworkMode(mContext) == 200)
			return 204;
		
		try {
			// Cleared before the thread starts, so a true left over from an earlier call cannot
			// end this wait at once.
			mIsCheck = false;
			Thread requestThread = new Thread(new Runnable() {
				@Override
				public void run() {
					TMAMParameter tp = TMAMMakeURL.getURL(1, mContext, null, null, null, null, null, 0);
					if(tp!=null)
						mStrResult = TMAMData.GetRequestData(tp);
					else
						mStrResult = "error";
					
					// Set only after mStrResult is written, so when the loop sees true, the result
					// it reads is already the new one.
					mIsCheck = true;
				}
			});
			requestThread.start();

			int 	nWaitCount = 0;
			// 스레드 응답 최대 10초 대기
			while (true) {
				if (mIsCheck == true)
					break;

				// 100 polls of 100 ms each give the roughly ten-second limit. On timeout the
				// result is forced to "NetWork", which maps to 204, and the worker thread is not
				// stopped.
				if (nWaitCount == 100) {
					mStrResult = "NetWork";
					break;
				}
				nWaitCount++;
				Thread.sleep(100);
			}
		} catch (Exception e) {
			// An interrupted sleep lands here and leaves mStrResult as it was when the wait was
			// cut short.
			e.printStackTrace();
		}

		// 응답string 길이 체크
		if (mStrResult.length() == 67)
			ret_value = 0;
		else if (mStrResult.compareTo("-201") == 0)
			ret_value = 206;
		else if (mStrResult.compareTo("-203") == 0)
			ret_value = 207;
		else if (mStrResult.compareToIgnoreCase("-100") == 0
				|| mStrResult.compareToIgnoreCase("-305") == 0
				|| mStrResult.compareToIgnoreCase("-306") == 0
				|| mStrResult.compareToIgnoreCase("-103") == 0)
			ret_value = 214;
		else if (mStrResult.compareToIgnoreCase("NetWork") == 0)
			ret_value = 204;
		else
			ret_value = 203;

		// A 67-character response gives 0. "-201" gives 206 and "-203" gives 207. "-100", "-305",
		// "-306" and "-103" give 214, and "NetWork" gives 204. Anything else, including "error"
		// from a null request parameter, gives 203.
		return ret_value;
	}
	
	public String getResult(){
		return mStrResult;
	}
}
