package com.privofen.ncg2;

/**
 * CENC decryption was used out of order or failed.
 */
public class Ncg2CencException extends Ncg2Exception {
    private static final long serialVersionUID = 1L;

    public Ncg2CencException(String message) {
        super(message);
    }
}
