package com.privofen.ncg2;

/**
 * The device ID could not be read (permission missing or refused by the system).
 */
public class Ncg2ReadPhoneStateException extends Ncg2Exception {
    private static final long serialVersionUID = 1L;

    public Ncg2ReadPhoneStateException() {
        super("Failed to read the device ID (READ_PHONE_STATE).");
    }
}
