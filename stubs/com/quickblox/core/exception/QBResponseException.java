// Stand-in for QuickBlox's response exception: the error of a failed request with its HTTP code.
package com.quickblox.core.exception;

public class QBResponseException extends Exception {

    private final int httpStatusCode;

    public QBResponseException(int code, String message) {
        super(message);
        this.httpStatusCode = code;
    }

    /** The HTTP status code of the answer (e.g. 422 when a login is already taken). */
    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
