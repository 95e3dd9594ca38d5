package com.privofen.ncg2;

import android.content.Context;

/**
 * Device ID taken straight from the device, for Ncg2Agent.enableDirectlyDeviceID.
 */
class DeviceManagerEx extends DeviceManager {
    DeviceManagerEx(Context context) {
        super(context);
    }
}
