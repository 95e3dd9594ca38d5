package com.privofen.ncg2;

/**
 * The secure clock has not been set from the time server yet.
 */
public class SecureClockNotReadyException extends Ncg2Exception {
    private static final long serialVersionUID = 1L;

    public SecureClockNotReadyException() {
        super("The secure clock is not ready.");
    }
}
