package com.privofen.ncg2;

/**
 * The application ID is not authorized to use the SDK.
 */
public class Ncg2NotAuthorizedAppID extends Ncg2Exception {
    private static final long serialVersionUID = 1L;

    public Ncg2NotAuthorizedAppID() {
        super("The application ID is not authorized.");
    }
}
