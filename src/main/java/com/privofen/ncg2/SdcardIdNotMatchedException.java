package com.privofen.ncg2;

/**
 * None of the SD card IDs matches the content bound to an SD card.
 */
public class SdcardIdNotMatchedException extends Ncg2Exception {
    private static final long serialVersionUID = 1L;

    public SdcardIdNotMatchedException(String message) {
        super(message);
    }
}
