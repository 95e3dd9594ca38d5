// Stand-in for the TMDM device-admin registration (an outside MDM service that cannot be had).
package com.dalvilia.mdm.deviceadmin;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the TMDM device-admin registration (an outside MDM service that cannot be had):
 * there is no device-admin receiver to register, so nothing is asked of the user.
 */
public class TMASDeviceAdminReg {

	public static void registerDeviceAdmin(Activity activity) {
		Log.w("TMASDeviceAdminReg", "device-admin stand-in: nothing registered for " + activity.getLocalClassName());
	}
}
