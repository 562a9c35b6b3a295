/*
 * Exception that carries an int type next to the message. Callers branch on getErrorType, and the
 * constructors that take no type leave it at TYPE_NO_RESPONSE.
 */
package com.bralefen.sdk.hjbase.network;

/**
 * Failure of a request. The type tells what went wrong: TYPE_NO_RESPONSE (1) no usable response
 * (no connection, timeout, HTTP error status), TYPE_PARSE (2) a body that could not be read or
 * parsed, TYPE_SERVER (-1) an error the server reported in its envelope.
 */
public class HttpError extends Exception {

    public static final int TYPE_SERVER = -1;
    public static final int TYPE_NO_RESPONSE = 1;
    public static final int TYPE_PARSE = 2;

    private int errorType = TYPE_NO_RESPONSE;

    public HttpError(String message) {
        super(message);
    }

    public HttpError(String message, int errorType) {
        super(message);
        this.errorType = errorType;
    }

    public HttpError(Throwable cause) {
        // Copies the cause's message. A null cause leaves both the message and the cause null, and
        // the type stays TYPE_NO_RESPONSE.
        super(cause == null ? null : cause.getMessage(), cause);
    }

    public HttpError(String message, Throwable cause, int errorType) {
        super(message, cause);
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        // A parse failure prints as "HttpError{type=2, message=...}".
        return "HttpError{type=" + errorType + ", message=" + getMessage() + '}';
    }
}
