package com.privofen.ncg2;

/**
 * An HTTP request made for the agent failed, with the HTTP status code (-1 when no status was
 * received). The callers put the URL into the message where it helps.
 */
public class Ncg2HttpException extends Ncg2Exception {
    private static final long serialVersionUID = 1L;
    private final int mHttpStatusCode;

    public Ncg2HttpException(String url, String message, int httpStatusCode) {
        super(message);
        mHttpStatusCode = httpStatusCode;
    }

    public Ncg2HttpException(Throwable cause, String url, String message, int httpStatusCode) {
        this(url, message, httpStatusCode);
        initCause(cause);
    }

    public int getHttpStatusCode() {
        return mHttpStatusCode;
    }
}
