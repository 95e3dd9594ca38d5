package com.privofen.ncg2.internal;

import android.content.Context;
import android.hardware.display.DisplayManager;

import com.privofen.ncg2.NcgContextRegistry;

/**
 * Security state of the device the licence checks look at.
 */
public class SecurityStatus {
    private static final SecurityStatus INSTANCE = new SecurityStatus();

    public static SecurityStatus getInstance() {
        return INSTANCE;
    }

    /**
     * An external display (HDMI, wireless display) shows as a presentation display.
     */
    public boolean isExternalDisplayDetected() {
        Context context = NcgContextRegistry.getInstance().getContext();
        if (context == null) {
            return false;
        }
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        return displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).length > 0;
    }
}
