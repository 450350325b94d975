/*
 * Part of the stand-in for the Firebase Realtime Database client (not served here): why a listener
 * of the stand-in was cancelled, which only happens when its data file could not be read.
 */
package com.google.firebase.database;

public class DatabaseError {

    public static final int UNKNOWN_ERROR = -999;

    private final int mCode;
    private final String mMessage;
    private final Throwable mCause;

    private DatabaseError(int code, String message, Throwable cause) {
        mCode = code;
        mMessage = message;
        mCause = cause;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError(UNKNOWN_ERROR, "An unknown error occurred: " + e.getMessage(), e);
    }

    public String getMessage() {
        return mMessage;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + mMessage, mCause);
    }

    @Override
    public String toString() {
        return "DatabaseError: " + mMessage + " (" + mCode + ")";
    }
}
