/*
 * Stand-in for the Firebase Realtime Database client (not served by any registry here): the error
 * type of onCancelled. The in-memory tree never cancels a listener, so none is ever made.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
