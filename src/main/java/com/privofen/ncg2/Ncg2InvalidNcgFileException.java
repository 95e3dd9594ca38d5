package com.privofen.ncg2;

/**
 * The path does not name NCG content.
 */
public class Ncg2InvalidNcgFileException extends Ncg2Exception {
    private static final long serialVersionUID = 1L;

    public Ncg2InvalidNcgFileException(String path) {
        super("Not an NCG file: " + path);
    }
}
