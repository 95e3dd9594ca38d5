/*
 * Builds device identifiers (ANDROID_ID, IMEI, Wi-Fi MAC, first Google account name, or a cached
 * UUID), selected by a numeric type code in getUniqueKey. The same class reads and writes a
 * remote_status_monitor.properties file through java.util.Properties. getUUID is the only method
 * that keeps state: it stores its id in private shared preferences and reuses it on every later
 * call. getUniqueKey requires READ_PHONE_STATE before it hands out any identifier.
 */
package com.dalvilia.common.util;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

public class DalviliaUtil {
	
	/**
	 * Preferences file and key that hold the id built by getUUID, so the same id is returned
	 * across calls and app restarts until the app's data is cleared.
	 */
	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";
	private static final String COMMON_ANDROID_ID = "9774d56d682e549c";
	/**
	 * Returned only when the file is absent, which keeps that case apart from "", the result when
	 * the file exists but lacks the key or cannot be read.
	 */
	public static final String NOT_EXIST_PROPERTIES_FILE = "not exist";

	/**
	 * Reads modifyTimeMillis from the remote monitor's remote_status_monitor.properties.
	 */
	public static String samsungFireRemoteReadToProperty(Context mContext){
		String modifyTimeMillis_correction = "";
		
		try {
			// Points into another app's external files directory under its monitor folder, not
			// into this app's own storage.
			File file = new File(Environment.getExternalStorageDirectory() + File.separator + "Android/data" + File.separator + "com.ahranta.android.arc.samsungfire" + File.separator + "files" + File.separator + "monitor", "remote_status_monitor.properties");
			Log.d("DALVILIA", "remote_status_monitor.properties exists : " + file.exists());

			if(file.exists() == false) {
				return NOT_EXIST_PROPERTIES_FILE;
			}
			
		    FileInputStream inputStream = new FileInputStream(file);
		    Properties prop = new Properties();
		 
		    // The finally block closes the stream even when load throws; that IOException then
		    // reaches the outer catch and the method returns "".
		    try {
		        prop.load(inputStream);
		    } finally {
		        inputStream.close();
		    }
		 
		    // Missing keys default to "", and only modifyTimeMillis reaches the result.
		    String duration = prop.getProperty("duration", "");
		    String startTimeMillis = prop.getProperty("startTimeMillis", "");
		    String modifyTimeMillis = prop.getProperty("modifyTimeMillis", "");
		    
		    modifyTimeMillis_correction = modifyTimeMillis;
		 
		} catch (SecurityException e) {
		    e.printStackTrace();
		} catch (IOException e) {
		    e.printStackTrace();
		}
		
		return modifyTimeMillis_correction;
	}
	
	/**
	 * Writes a test remote_status_monitor.properties file to external storage.
	 */
	public static void WriteToProperty(Context mContext){
		Log.d("test", "Environment.getExternalStorageDirectory() : " + Environment.getExternalStorageDirectory());
		// Writes at the root of external storage; FileOutputStream truncates an existing file, so
		// each call replaces the whole contents.
		File file = new File(Environment.getExternalStorageDirectory(),"remote_status_monitor.properties");

		try {
		    if (!file.exists()){
				file.createNewFile();
		    }
		        
			FileOutputStream fos = new FileOutputStream(file);

			long currentTimeMillis = System.currentTimeMillis();
			// Both time keys get a time 50,000 ms (50 s) before now, e.g. now = 1,000,000 gives
			// "950000".
			long minusMillis = currentTimeMillis - 50000;
			String putValue = String.valueOf(minusMillis);
			String nowDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(currentTimeMillis- 50000);
			Log.d("test", "Write \ud604\uc7ac\uc2dc\uac04 : " + nowDate);

		    Properties prop = new Properties();
		    
			prop.setProperty("test", "Property\uc5d0\uc11c\u00a0\ub370\uc774\ud130\ub97c\u00a0\uc800\uc7a5"); 
			prop.setProperty("duration", "4");
			prop.setProperty("startTimeMillis", putValue);
			prop.setProperty("modifyTimeMillis", putValue);
		    try {
		        // store writes the "Property Test" comment line and a timestamp line before the
		        // key/value pairs; the finally block closes the stream whether or not store
		        // throws.
		        prop.store(fos,"Property\u00a0Test");
		    } finally {
		        fos.close();
		    }

		    Log.d("prop", "write\u00a0success");

		} catch (IOException e) {
		    e.printStackTrace();
		}
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	@SuppressLint("MissingPermission")
	public static String getIMEI(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	/**
	 * Returns the hardware address of the interface named wlan0 (case-insensitive) as
	 * colon-separated uppercase hex; returns "" when no such interface exists, when it has no
	 * hardware address, or on any exception.
	 */
	private static String getMacAddress() {
		String macAddr = "";
		try {
			List<NetworkInterface> interfaces = Collections
					.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : interfaces) {
				if (nif.getName().equalsIgnoreCase("wlan0")) {
					byte macBytes[] = nif.getHardwareAddress();
					if (macBytes == null) {
						return "";
					}

					StringBuilder mac = new StringBuilder();
					for (int i = 0; i < macBytes.length; i++) {
						// e.g. bytes 0x0A, 0xFF give "0A:FF:", and the trailing colon is removed
						// below; %X on a Byte prints negative bytes as their unsigned value.
						mac.append(String.format("%02X:", macBytes[i]));
					}

					if (mac.length() > 0) {
						mac.deleteCharAt(mac.length() - 1);
					}
					macAddr = mac.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddr;
	}

	private static String getEmailID(Context context) {
		AccountManager am = AccountManager.get(context);
		Account account = getAccount(am);
		if (account == null) {
			return "";
		}
		return account.name;
	}

	/**
	 * Takes the first account of type com.google, or null when there is none; getEmailID turns
	 * null into "".
	 */
	private static Account getAccount(AccountManager accountManager) {
		Account[] accounts = accountManager.getAccountsByType("com.google");
		Account account;
		if (accounts.length > 0) {
			account = accounts[0];
		} else {
			account = null;
		}
		return account;
	}

	/**
	 * Returns the stored id when present; otherwise it builds one from the first usable source
	 * (ANDROID_ID, then IMEI, then a random UUID) and stores it.
	 */
	@SuppressLint("MissingPermission")
	private static String getUUID(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE,
				Context.MODE_PRIVATE);
		String id = prefs.getString(PREFS_DEVICE_ID, null);

		if (id == null) {
			// Generate and save the UUID in the pref
			// 1 compute DEVICE_ID:
			// Request the ANDROID_ID and save it in our device ID
			// In some rare cases, this can be null or 9774d56d682e549c.
			String androidId = getAndroidId(context);
			UUID deviceUuid;
			// 2 Verify the ANDROID_ID before we can use it
			if (androidId != null && !COMMON_ANDROID_ID.equals(androidId)) {
				try {
					// nameUUIDFromBytes hashes the bytes into a name-based UUID, so the same
					// ANDROID_ID always gives the same id string.
					deviceUuid = UUID.nameUUIDFromBytes(androidId
							.getBytes("utf8"));
				} catch (UnsupportedEncodingException e) {
					throw new RuntimeException(e);
				}
			} else {
				// Use TelephonyManager.getDeviceId () method as a starting
				// point
				String imei = getIMEI(context);
				if (imei != null) {
					// We have an IMEI device ID, use this to compute your
					// device ID
					try {
						deviceUuid = UUID.nameUUIDFromBytes(imei
								.getBytes("utf8"));
					} catch (UnsupportedEncodingException e) {
						throw new RuntimeException(e);
					}
				} else {
					// Generate a random device ID and save it in the pref
					deviceUuid = UUID.randomUUID();
				}
			}
			// Write the value out to the prefs file so the app
			// can retrieve it the next time.
			id = deviceUuid.toString();
			// apply persists in the background but updates the in-memory preferences at once, so a
			// later call in the same process finds the id without rebuilding it.
			prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
		}
		return id;
	}

	public static String getUniqueKey(int nType, Context context) {
		/*
		 * TermID - ANDROID_ID(1), UUID(2), IMEI(3), WIFI_MAC(4) , Email(5)
		 */
		String key = "";

		Log.d("EMAILtest", "DalviliaUtil getUniqueKey start");

        // The permission check covers every type code, including ones that never read phone state;
        // without the permission the caller gets this fixed message text instead of an identifier.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            key = "READ_PHONE_STATE PERMISSION NOT GRANTED";
        } else {
            // Any nType outside 1 to 5 leaves key as "".
            switch (nType) {
                case 1:
                    key = DalviliaUtil.getAndroidId(context);
                    break;
                case 2:
                    key = DalviliaUtil.getUUID(context);
                    break;

                case 3:
                    key = DalviliaUtil.getIMEI(context);
                    break;

                case 4:
                    key = DalviliaUtil.getMacAddress();
                    break;

                case 5:
                    key = DalviliaUtil.getEmailID(context);
                    break;

                default:
                    break;
            }
        }


		Log.d("EMAILtest", "DalviliaUtil getUniqueKey end");
		
		return key;
	}
}
