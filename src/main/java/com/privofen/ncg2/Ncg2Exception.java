package com.privofen.ncg2;

/**
 * Base of the checked exceptions the NCG agent throws. The core error code, when there is one,
 * is kept with the message.
 */
public class Ncg2Exception extends Exception {
    private static final long serialVersionUID = 1L;
    private int mErrorCode;

    public Ncg2Exception(String message) {
        super(message);
    }

    public Ncg2Exception(String message, int errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    public Ncg2Exception(Throwable cause) {
        super(cause);
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
