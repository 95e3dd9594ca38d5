// Stand-in for GCM push registration (Google Cloud Messaging, an outside service that cannot be had).
package com.dalvilia.mdm.push;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for GCM push registration (Google Cloud Messaging, an outside service that cannot be
 * had): no push service is reached, so no registration is made and no message will come.
 */
public class GCMControl {

	public void startGCM(Context context) {
		Log.w("GCMControl", "GCM stand-in: no push registration for " + context.getPackageName());
	}
}
