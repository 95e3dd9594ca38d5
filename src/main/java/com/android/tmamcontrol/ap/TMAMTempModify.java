package com.android.tmamcontrol.ap;

import android.content.Context;

import com.android.tmamcontrol.common.TMAMData;
import com.android.tmamcontrol.common.TMAMMakeURL;
import com.android.tmamcontrol.common.TMAMParameter;
import com.android.tmamcontrol.device.TMAMNetworkControl;

/**
 * Used when a check is switched off by policy: asks the server (appskeymake) for the next
 * notarization key without checking. Flag "1" starts the chain (app), flag "2" continues it from
 * the previous key (data).
 */
public class TMAMTempModify {

	private String mStrModifyData = null;

	/**
	 * Returns 0 and keeps the server's 36-character reply, 100 for a null context, 204 without
	 * network or reply, 201 (flag "1") or 202 (flag "2") for -201, -203 or -206, 210 for -205 and
	 * 214 for -100, -305, -306, an empty reply or a request that cannot be built.
	 */
	public int TModifyPass(Context context, String strFlag, String strNotarizationKey) {
		if (context == null)
			return 100;
		if (TMAMNetworkControl.isNetworkMode(context) == 200)
			return 204;

		TMAMParameter tp = TMAMMakeURL.getModifyURL(context, strFlag, strNotarizationKey);
		String strData = (tp == null) ? "" : TMAMData.GetRequestDataWait(tp);

		if (strData.length() == 36) {
			mStrModifyData = strData;
			return 0;
		} else if (strData.compareTo("-201") == 0 || strData.compareTo("-203") == 0 || strData.compareTo("-206") == 0)
			return "1".equals(strFlag) ? 201 : 202;
		else if (strData.compareTo("-205") == 0)
			return 210;
		else if (strData.compareTo("-100") == 0 || strData.compareTo("-305") == 0 || strData.compareTo("-306") == 0 || strData.length() <= 0)
			return 214;
		return 204;
	}

	public String getModifyData() {
		return mStrModifyData;
	}
}
