package com.privofen.ncg2;

/**
 * The licence server answered with an error. The callers put the server's code and message and
 * the request/response data into the message.
 */
public class Ncg2ServerResponseErrorException extends Ncg2Exception {
    private static final long serialVersionUID = 1L;

    public Ncg2ServerResponseErrorException(String message, int serverErrorCode, String serverErrorMsg) {
        super(message, serverErrorCode);
    }

    public Ncg2ServerResponseErrorException(String message, int serverErrorCode, String serverErrorMsg,
            String requestRowData, String requestPlainData, String responseRowData) {
        super(message, serverErrorCode);
    }
}
