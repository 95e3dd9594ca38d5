package com.android.tmamcontrol.ap;

import android.content.Context;

/**
 * 데이터 위변조 검사 of one assets folder: TMAMDataModifyKoskom without the update folder.
 */
public class TMAMDataModify {

	private String mStrModifyData = null;

	/**
	 * @param strAssetsPath the assets folder to check
	 * @param strExtList the file extensions to check, with dots (for example ".png.dat")
	 * @param strBeforeModifyData the notarization key of the previous check
	 * @return as TMAMDataModifyKoskom.TDataCompare
	 */
	public int TDataCompare(Context context, String strAssetsPath, String strExtList, String strBeforeModifyData) {
		TMAMDataModifyKoskom mKoskom = new TMAMDataModifyKoskom();
		// An update folder that does not exist adds no files.
		int nResult = mKoskom.TDataCompare(context, strAssetsPath, "", strExtList, strBeforeModifyData);
		mStrModifyData = mKoskom.getModifyData();
		return nResult;
	}

	public String getModifyData() {
		return mStrModifyData;
	}
}
