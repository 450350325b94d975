package com.zenravel.mk_commons_plugin.api;

/**
 * A failed back-end request. The error code is the server's "error_code" (for example
 * "WISH_TIME_INVALID:SLOT_DAY_PAST"), or NETWORK_ERROR / INVALID_RESPONSE when no usable answer
 * came back; the internal error is then the exception that stopped the call.
 */
public class ApiError extends Exception {

    public static final String NETWORK_ERROR = "NETWORK_ERROR";
    public static final String INVALID_RESPONSE = "INVALID_RESPONSE";

    private final String mErrorCode;
    private final Throwable mInternalError;

    public ApiError(String errorCode, String message, Throwable internalError) {
        // Also passed as the cause, so getCause returns the same throwable.
        super(message, internalError);
        mErrorCode = errorCode;
        mInternalError = internalError;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    /**
     * The same value as getErrorCode.
     */
    public String getErrorCodeString() {
        return mErrorCode;
    }

    /**
     * Null when the server answered with an error of its own.
     */
    public Throwable getInternalError() {
        return mInternalError;
    }
}
