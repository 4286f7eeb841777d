/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry here): thrown
 * when a value cannot be written or mapped onto a class.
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
