/*
 * Part of the stand-in for the Firebase Realtime Database client (not served here): why a listener
 * of the stand-in was cancelled, which only happens when its data file could not be read.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String mMessage;
    private final Throwable mCause;

    private DatabaseError(String message, Throwable cause) {
        mMessage = message;
        mCause = cause;
    }

    public static DatabaseError fromException(Throwable e) {
        return new DatabaseError("An unknown error occurred: " + e.getMessage(), e);
    }

    public String getMessage() {
        return mMessage;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + mMessage, mCause);
    }
}
