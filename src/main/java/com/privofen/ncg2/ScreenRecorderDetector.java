package com.privofen.ncg2;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

/**
 * Detects screen recording: a recorder captures the screen into a virtual display of its own,
 * which shows as a display that is neither the built-in one nor a presentation display.
 */
class ScreenRecorderDetector {
    private static final ScreenRecorderDetector INSTANCE = new ScreenRecorderDetector();
    private Context context;
    private String detectedAppName;
    private String detectedAppPackageName;

    static ScreenRecorderDetector getInstance() {
        return INSTANCE;
    }

    void init(Context context) {
        this.context = context.getApplicationContext();
    }

    void release() {
        context = null;
    }

    boolean detect() {
        detectedAppName = null;
        detectedAppPackageName = null;
        if (context == null) {
            return false;
        }
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        for (Display display : displayManager.getDisplays()) {
            if (display.getDisplayId() != Display.DEFAULT_DISPLAY
                    && (display.getFlags() & Display.FLAG_PRESENTATION) == 0) {
                // The display carries the name its owner gave it; the owner's package is not public.
                detectedAppName = display.getName();
                detectedAppPackageName = "";
                return true;
            }
        }
        return false;
    }

    String getDetectedAppName() {
        return detectedAppName;
    }

    String getDetectedAppPackageName() {
        return detectedAppPackageName;
    }
}
