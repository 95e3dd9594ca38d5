package com.privofen.ncg2.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

/**
 * Switches the SDK's own log on and off. After init it follows the app's debuggable flag until
 * enable or disable is called.
 */
public class NcgLogControl {
    private static volatile boolean enabled;

    public static void init(Context context) {
        enabled = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void enable() {
        enabled = true;
    }

    public static void disable() {
        enabled = false;
    }

    public static void d(String tag, String message) {
        if (enabled) {
            Log.d(tag, message);
        }
    }
}
