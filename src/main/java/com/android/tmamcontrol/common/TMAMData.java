package com.android.tmamcontrol.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

/**
 * Shared state of the library and the requests to the TMAM server.
 * The server domain is the "TMAMDomain" setting (default shared preferences), for example
 * "http://127.0.0.1:8080" (in MAS mode the app key, which is the TMAS domain); the language
 * ("TMAMLanguage") is set by initProtect.
 */
public class TMAMData {

	public static final String PREF_DOMAIN = "TMAMDomain";
	private static final String PREF_LANGUAGE = "TMAMLanguage";
	private static final String PREF_PRODUCT_KEY = "TMAMProductKey";
	private static final int NETWORK_TIMEOUT_MS = 10000;

	// 1: TMAM 서버 사용, 2: MAS (서버 없이 앱/데이터 검사)
	public static int PRODUCT_TYPE = 1;
	// 요청 항목을 암호화해서 보낼지 여부 (Setting.dat)
	public static boolean mIsEncrypt = false;

	public static String mStrUserName = null;
	public static String mStrUserID = null;
	public static String mStrCompanyCode = null;
	public static String mStrMobileAuthKey = null;

	// 사용 기한 (yyyy-MM-dd), 없으면 기한 없음
	private static String mStrTimeOutDate = null;

	/**
	 * @return 102 when the library's time limit has passed, else 0 after keeping the product key
	 */
	public static int initMAMData(Context context, String strAppKey) {
		if (isTimeOut()) {
			return 102;
		}
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString(PREF_PRODUCT_KEY, strAppKey);
		editor.commit();
		return 0;
	}

	public static boolean isTimeOut() {
		if (mStrTimeOutDate == null) {
			return false;
		}
		String strToday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		return mStrTimeOutDate.compareTo(strToday) < 0;
	}

	public static String getProductKey(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_PRODUCT_KEY, null);
	}

	public static String getDomain(Context context) {
		// MAS (PRODUCT_TYPE 2): the app key TMASCore gives is its TMAS domain
		if (PRODUCT_TYPE == 2) {
			return getProductKey(context);
		}
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_DOMAIN, null);
	}

	public static String getLanguage(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_LANGUAGE, "jsp");
	}

	/**
	 * @return the first IPv4 address that is not a loopback address, or null
	 */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Posts the fields to the request's URL.
	 *
	 * @return the trimmed reply text, or "NetWork" when the server cannot be reached or answers
	 *         with an HTTP error
	 */
	public static String GetRequestData(TMAMParameter parameter) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(parameter.getURL()).openConnection();
			conn.setConnectTimeout(NETWORK_TIMEOUT_MS);
			conn.setReadTimeout(NETWORK_TIMEOUT_MS);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream os = conn.getOutputStream();
			os.write(parameter.getParameter().getBytes("UTF-8"));
			os.close();

			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "NetWork";
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int nRead;
			while ((nRead = is.read(buf)) > 0) {
				bos.write(buf, 0, nRead);
			}
			is.close();
			return new String(bos.toByteArray(), "UTF-8").trim();
		} catch (Exception e) {
			writeLog("Request failed : " + e);
			return "NetWork";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * GetRequestData on a worker thread (no network on the caller's thread), waiting at most 10 s
	 * like TMAMStart.
	 *
	 * @return the reply, or "NetWork" when none came in time
	 */
	public static String GetRequestDataWait(final TMAMParameter parameter) {
		final String[] strResult = { "NetWork" };
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				strResult[0] = GetRequestData(parameter);
			}
		});
		thread.start();
		try {
			thread.join(NETWORK_TIMEOUT_MS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return thread.isAlive() ? "NetWork" : strResult[0];
	}

	public static void writeLog(String strMessage) {
		Log.d("TMAM", strMessage);
	}
}
