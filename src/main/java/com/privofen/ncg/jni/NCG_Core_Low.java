package com.privofen.ncg.jni;

import android.content.Context;

import com.privofen.ncg2.DeviceManager;
import com.privofen.ncg2.Ncg2Exception;

/**
 * Loads three native libraries, then starts the native core with this device's ID, model and the
 * app's files directory. The public methods then forward file decryption, file checks, license
 * deletion and a test call to private natives. init must run before any other method, because the
 * natives are unbound until the libraries load.
 */
class NCG_Core_Low {
	public NCG_Core_Low() {

	}

	public int init(Context context) throws Ncg2Exception {
		// The C++ runtime library is loaded first, so the core libraries loaded after it can
		// resolve symbols from it.
		Util.loadLibrary(context, "stlport_shared");
		Util.loadLibrary(context, "NCG2_Core_Low");
		Util.loadLibrary(context, "NCG2_Core_Low_Demo");

		DeviceManager deviceManager = new DeviceManager(context);

		// The third argument is named a cache directory, but the path passed is getFilesDir, not
		// getCacheDir. The native init result is returned unchanged.
		return ncg2_core_init(
				deviceManager.getDeviceID(), 
				deviceManager.getDeviceModel(),
				context.getFilesDir().getAbsolutePath()
				);
	}
	
	public void release() {
		// Calls the native release. Further calls on this object go to the same natives with
		// nothing in Java to stop them.
		ncg2_core_release();
	}
	
	public int decryptFile(String pszFileName) {
		return ncg2_core_decrypt_file(pszFileName);
	}

	public boolean isNcgFile(String pszFileName) {
		return ncg2_core_is_ncg_file(pszFileName);
	}
	
	public boolean deleteLicense(String pszFileName) {
		return ncg2_core_license_delete(pszFileName);
	}
	public void decryptTest() {
		ncg2_core_decrypt_test();
	}
	
	private native int ncg2_core_init(String pszDeviceId, String pszDeviceModel, String pszCacheDir);
	private native void ncg2_core_release();
	private native int ncg2_core_decrypt_file (String pszFileName);
	private native boolean ncg2_core_is_ncg_file(String pszFileName);
	private native boolean ncg2_core_license_delete(String pszFileName);
	private native void ncg2_core_decrypt_test();
	

}
