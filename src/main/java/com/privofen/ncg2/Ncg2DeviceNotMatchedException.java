package com.privofen.ncg2;

/**
 * This device model is not in the list a serial authentication allows.
 */
public class Ncg2DeviceNotMatchedException extends Ncg2Exception {
    private static final long serialVersionUID = 1L;

    public Ncg2DeviceNotMatchedException() {
        super("This device model is not allowed.");
    }
}
