/*
 * Checked exception that carries a category from FMExceptionType plus an optional integer or
 * string error code. Every constructor sets the type, using UNKOW where none is given. Each one
 * also sets the int code to -1 unless a code is passed in.
 */
package com.zenravel.old_foodmarket.foodmarket.model.exception;

public class FMException extends Exception {

    public enum FMExceptionType {
        UNKOW,
        ALREADY_COMPLETE,
        NO_PRODUCT_FOUND,
        MISSING_DATA
    }


    @Deprecated
    private int mErrorCode;
    /**
     * Set only by the constructor that takes a message, a cause and a string code.
     */
    private String mErrorCodeString;
    private FMExceptionType mType;


    public FMException() {
        mErrorCode = -1;
        mType = FMExceptionType.UNKOW;
    }

    public FMException(final FMExceptionType type) {
        mErrorCode = -1;
        mType = type;
    }

    public FMException(String message, Throwable e, int errorCode) {
        super(message, e);
        mErrorCode = errorCode;
        mType = FMExceptionType.UNKOW;
    }

    public FMException(String message, Throwable e, String errorCode) {
        super(message, e);
        mErrorCode = -1;
        mErrorCodeString = errorCode;
        mType = FMExceptionType.UNKOW;
    }

    public FMException(String message) {
        super(message);
        mErrorCode = -1;
        mType = FMExceptionType.UNKOW;
    }

    public FMException(String message, FMExceptionType type) {
        super(message);
        mErrorCode = -1;
        mType = type;
    }

    public FMException(String message, Throwable e) {
        super(message, e);
        mErrorCode = -1;
        mType = FMExceptionType.UNKOW;
    }

    @Deprecated
    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorCodeString() {
        if (mErrorCodeString == null)
            return "" + mErrorCodeString;
        else
            return mErrorCodeString;
    }

    public FMExceptionType getType() {
        return mType;
    }

}
