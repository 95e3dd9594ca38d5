package com.privofen.ncg2;

/**
 * The secure time could not be set, or the device time was changed.
 */
public class SecureTimeException extends Ncg2Exception {
    private static final long serialVersionUID = 1L;

    public SecureTimeException() {
        super("Failed to set the secure time.");
    }
}
