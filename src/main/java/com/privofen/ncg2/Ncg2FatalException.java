package com.privofen.ncg2;

/**
 * The SDK cannot run on this device at all (e.g. a virtual machine).
 */
public class Ncg2FatalException extends Ncg2Exception {
    private static final long serialVersionUID = 1L;

    public Ncg2FatalException(String message) {
        super(message);
    }
}
