/*
 * Part of the stand-in for the Firebase Realtime Database client (not served here): the error the
 * stand-in raises for a refused value, or an unreadable data file.
 */
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
