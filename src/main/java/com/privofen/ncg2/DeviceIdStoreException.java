package com.privofen.ncg2;

/**
 * The device ID could not be stored or read back encrypted.
 */
public class DeviceIdStoreException extends Ncg2Exception {
    private static final long serialVersionUID = 1L;

    public DeviceIdStoreException(String message) {
        super(message);
    }
}
