package com.android.tmamcontrol.ap;

import android.content.Context;

import com.android.tmamcontrol.common.TMAMData;
import com.android.tmamcontrol.common.TMAMMakeURL;
import com.android.tmamcontrol.common.TMAMParameter;
import com.android.tmamcontrol.device.TMAMNetworkControl;

/**
 * Sends the current notarization key (NotarizationSend) and takes the server's next one.
 */
public class TMAMVerifyReflash {

	private String mStrModifyData = null;

	/**
	 * Returns 0 and keeps the server's 36-character reply; 204 without network or reply, 215 when
	 * no request can be built, 216 for -201 or -203, 217 for -206 (the key is not the current one),
	 * 218 for -205 and 219 for -100, -305, -306 or an empty reply.
	 */
	public int verifyReflash(Context context, String strNotarizationKey) {
		if (TMAMNetworkControl.isNetworkMode(context) == 200)
			return 204;

		TMAMParameter tp = TMAMMakeURL.getverifyReflashURL(context, strNotarizationKey);
		if (tp == null)
			return 215;
		String strData = TMAMData.GetRequestDataWait(tp);

		if (strData.length() == 36) {
			mStrModifyData = strData;
			return 0;
		} else if (strData.compareTo("-201") == 0 || strData.compareTo("-203") == 0)
			return 216;
		else if (strData.compareTo("-206") == 0)
			return 217;
		else if (strData.compareTo("-205") == 0)
			return 218;
		else if (strData.compareTo("-100") == 0 || strData.compareTo("-305") == 0 || strData.compareTo("-306") == 0 || strData.length() <= 0)
			return 219;
		return 204;
	}

	public String getModifyData() {
		return mStrModifyData;
	}
}
