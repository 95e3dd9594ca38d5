/*
 * Reads the device model, OS release, SDK level and Wi-Fi MAC address once in the constructor and
 * returns these cached values from getters. They do not refresh later. The Bluetooth name is
 * looked up anew on each call to the static method.
 */
package com.dalvilia.common.util;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

public class DeviceUtil {
	
	private Context mContext;
	private String mWifiMacAddress;
	private String mOSVersion;
	private String mModelName;
	private int mOSSdkInt;
	private WifiManager mWifiMgr;
	
	public DeviceUtil(Context context) {
        mContext = context;
        mWifiMgr = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
        getDeviceInfo();
    }
	
	private void getDeviceInfo() {

        mOSSdkInt = Build.VERSION.SDK_INT;
        mModelName = Build.MODEL;
        mOSVersion = Build.VERSION.RELEASE;
        mWifiMacAddress = mWifiMgr.getConnectionInfo().getMacAddress();
        // A null result, or one of at most one character, is stored as "", so getWifiMacAddress
        // never returns null.
        if(mWifiMacAddress == null || mWifiMacAddress.length() <= 1) {
        	mWifiMacAddress = "";
        }
    }
	
	public String getModelName() {     
		return mModelName;
	}
	
	public String getOSVersion() {    
		return mOSVersion;
	}
	
	public int getOSSdkInt() {     
		return mOSSdkInt;
	}
	
	public String getWifiMacAddress() {     
		return mWifiMacAddress;
	}
	
	public static String getLocalBluetoothName() {
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Returns null on a device with no Bluetooth adapter.
		if (mBluetoothAdapter == null) {
			return null;
		}
		
		return mBluetoothAdapter.getName();
	}
}
