package com.android.tmamcontrol.ap;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.tmamcontrol.common.TMAMData;
import com.android.tmamcontrol.common.TMAMParameter;
import com.android.tmamcontrol.device.TMAMNetworkControl;

import java.io.File;

/**
 * Registers an application build and its assets folder hashes at the server saved as
 * "tmas_domain" (TMASCore saves it before calling), endpoints appinsert and folderinsert.
 * Returns 0 when the server answers "0", 204 without network or reply, 300 when no domain is
 * saved and 302 for any other reply.
 */
public class TMAMInsertData {

	private Context mContext = null;

	public TMAMInsertData(Context context) {
		mContext = context;
	}

	public int insertApplicationData(String appVersion, String AppName, String AppFileHash, String appID,
			String AppFileName, String AppFileSize, String AppCertHash) {
		TMAMParameter tp = makeParameter("appinsert");
		if (tp == null)
			return 300;
		tp.setParameter("appversion", appVersion);
		tp.setParameter("appname", AppName);
		tp.setParameter("appfilehash", AppFileHash);
		tp.setParameter("appid", appID);
		tp.setParameter("appfilename", AppFileName);
		tp.setParameter("appfilesize", AppFileSize);
		tp.setParameter("appcerthash", AppCertHash);
		return send(tp);
	}

	public int insertFolderHashData(String appVersion, String FolderName, String fileHash, String fileCnt,
			String folderHash) {
		TMAMParameter tp = makeParameter("folderinsert");
		if (tp == null)
			return 300;
		tp.setParameter("appversion", appVersion);
		tp.setParameter("foldername", FolderName);
		tp.setParameter("filehash", fileHash);
		tp.setParameter("filecnt", fileCnt);
		tp.setParameter("folderhash", folderHash);
		return send(tp);
	}

	/**
	 * @return the last name of PATH (the part after the last separator), or null
	 */
	public String getFolderInExt(String PATH) {
		if (PATH == null)
			return null;
		return PATH.substring(PATH.lastIndexOf(File.separator) + 1);
	}

	private TMAMParameter makeParameter(String strEndpoint) {
		String strDomain = PreferenceManager.getDefaultSharedPreferences(mContext).getString("tmas_domain", null);
		if (strDomain == null || strDomain.length() <= 0)
			return null;
		TMAMParameter tp = new TMAMParameter(strDomain + "/" + strEndpoint + "." + TMAMData.getLanguage(mContext));
		tp.setParameter(TMAMParameter.P_PACKAGENAME, mContext.getPackageName());
		return tp;
	}

	private int send(TMAMParameter tp) {
		if (TMAMNetworkControl.isNetworkMode(mContext) == 200)
			return 204;
		String strData = TMAMData.GetRequestDataWait(tp);
		if (strData.compareToIgnoreCase("NetWork") == 0)
			return 204;
		return strData.compareTo("0") == 0 ? 0 : 302;
	}
}
