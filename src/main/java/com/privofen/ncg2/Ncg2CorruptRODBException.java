package com.privofen.ncg2;

/**
 * The licence database file cannot be read.
 */
public class Ncg2CorruptRODBException extends Ncg2Exception {
    private static final long serialVersionUID = 1L;

    public Ncg2CorruptRODBException() {
        super("The RODB file is corrupt.");
    }
}
