package com.privofen.ncg2;

/**
 * The licence database file was renamed or replaced since it was created.
 */
public class Ncg2ModifiedDBFileInoException extends Ncg2Exception {
    private static final long serialVersionUID = 1L;

    public Ncg2ModifiedDBFileInoException() {
        super("The RODB file has been modified.");
    }
}
