package com.dalvilia.tmas.network;

import android.content.Context;

import com.android.tmamcontrol.common.TMAMData;
import com.android.tmamcontrol.common.TMAMParameter;
import com.dalvilia.tmas.common.TMASData;
import com.dalvilia.tmas.common.TMASDeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Requests to the TMAS server at TMASData.mStrDomainURL: application registration (register),
 * mobile policy (policy), event logs (eventlog) and report events (report). Each posts the app's
 * and user's fields; the server answers with a JSON object: result (0 for success, else the
 * server's error code), reason (the policy) and serverTime (milliseconds).
 * Results: 0, the server's code, -103 without a domain, -104 when no reply can be read.
 */
public class TMASNetwork {

	public static class TMASResponseInfo {
		private long mServerTime = 0;

		public long getServerTime() {
			return mServerTime;
		}
	}

	private String mStrReason = null;
	private TMASResponseInfo mResponseInfo = new TMASResponseInfo();

	public int sendRegisterApplication(Context context) {
		TMAMParameter tp = makeParameter(context, "register");
		if (tp != null) {
			addParameter(tp, "senderid", TMASData.mStrSenderID);
		}
		return request(tp);
	}

	public int getMobilePolicy(Context context) {
		return request(makeParameter(context, "policy"));
	}

	public int putReportEvent(Context context, String strData) {
		TMAMParameter tp = makeParameter(context, "report");
		if (tp != null) {
			addParameter(tp, "log", strData);
		}
		return request(tp);
	}

	/**
	 * Sends the log on its own thread and returns at once; the reply is not read.
	 */
	public void sendEventLogNoWait(Context context, String strData) {
		final TMAMParameter tp = makeParameter(context, "eventlog");
		if (tp == null) {
			return;
		}
		addParameter(tp, "log", strData);
		new Thread(new Runnable() {
			@Override
			public void run() {
				TMAMData.GetRequestData(tp);
			}
		}).start();
	}

	public String getReason() {
		return mStrReason;
	}

	public TMASResponseInfo getTMASResponseInfo() {
		return mResponseInfo;
	}

	private TMAMParameter makeParameter(Context context, String strEndpoint) {
		if (TMASData.mStrDomainURL == null || TMASData.mStrDomainURL.length() <= 0) {
			return null;
		}
		TMASDeviceUtil deviceUtil = new TMASDeviceUtil(context);
		TMAMParameter tp = new TMAMParameter(TMASData.mStrDomainURL + "/" + strEndpoint);
		addParameter(tp, "packagename", context.getPackageName());
		addParameter(tp, "userid", TMASData.mStrUserID);
		addParameter(tp, "company", TMASData.mStrCompany);
		addParameter(tp, "ver", String.valueOf(TMASData.mVer));
		addParameter(tp, "model", deviceUtil.getModelName());
		addParameter(tp, "osversion", deviceUtil.getOSVersion());
		addParameter(tp, "macaddress", deviceUtil.getWifiMacAddress());
		return tp;
	}

	private static void addParameter(TMAMParameter tp, String strName, String strValue) {
		try {
			tp.setParameter(strName, strValue == null ? "" : URLEncoder.encode(strValue, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private int request(TMAMParameter tp) {
		if (tp == null) {
			return -103;
		}
		String strReply = TMAMData.GetRequestDataWait(tp);
		try {
			JSONObject reply = new JSONObject(strReply);
			mStrReason = reply.optString("reason", null);
			mResponseInfo.mServerTime = reply.optLong("serverTime");
			return reply.getInt("result");
		} catch (JSONException e) {
			// "NetWork" (no reply) or a reply that is not the server's
			return -104;
		}
	}
}
